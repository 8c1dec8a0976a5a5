/*
 * Wraps one shared HTTP client behind a lazily created singleton. It offers GET for JSON arrays,
 * JSON objects and raw bytes, plus a JSON POST. Each method adapts the library's response handler
 * to one small listener interface, and every unexpected body shape or error is folded into that
 * listener's onFailure. The stored application context is used by the POST call and by the server
 * address lookup.
 */
package au.com.pelrator.auslaser.network;

import android.content.Context;
import android.net.Uri;

import au.com.pelrator.auslaser.utils.PropertyReader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton over one AsyncHttpClient. Answers come back on the thread that made the request.
 */
public class ServiceManager {
    /**
     * Created on the first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static ServiceManager serviceManager;
    /**
     * AsyncHttpClient hands its one HttpContext to every request, and the connection a request runs
     * on is kept there: concurrent requests then read each other's connection, already released, and
     * fail with "Connection has been shut down". Each request gets a context of its own over it.
     */
    private final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context requestContext) {
            // BasicHttpContext over the shared context gives this request its own attribute map,
            // while reads of attributes it has not set still fall back to the shared one.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, requestContext);
        }
    };
    /**
     * The application context, so the singleton never holds on to an activity.
     */
    private final Context context;

    private ServiceManager(Context context) {
        this.context = context;
    }

    public static ServiceManager getInstance(Context context) {
        if (serviceManager == null) {
            // Only the first caller's context is kept. Contexts passed on later calls are ignored.
            serviceManager = new ServiceManager(context.getApplicationContext());
        }
        return serviceManager;
    }

    public interface JSONRequestListener {
        void onSuccess(int statusCode, Header[] headers, JSONArray response);

        void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse);
    }

    public interface JSONObjectRequestListener {
        void onSuccess(int statusCode, Header[] headers, JSONObject response);

        void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse);
    }

    public interface RequestListener {
        void onSuccess(int statusCode, Header[] headers, byte[] response);

        void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e);
    }

    public void makeJSONArrayRequest(String url, final JSONRequestListener listener) {
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSON object where an array was expected is reported as a failure with this
                // exception and a null body, so callers never receive the wrong type.
                listener.onFailure(statusCode, headers, new IllegalStateException("JSON array expected"), null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                listener.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // An object error body becomes null because this listener only accepts an array.
                listener.onFailure(statusCode, headers, e, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // Bodies that are not JSON, such as plain text or an HTML error page, arrive here.
                // Their text is dropped and only the exception is passed on.
                listener.onFailure(statusCode, headers, e, null);
            }
        });
    }

    public void makeJSONObjectRequest(String url, final JSONObjectRequestListener listener) {
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // This mirrors the array request: an array answer is reported as a failure with a
                // null body.
                listener.onFailure(statusCode, headers, new IllegalStateException("JSON object expected"), null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                listener.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                listener.onFailure(statusCode, headers, e, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                listener.onFailure(statusCode, headers, e, null);
            }
        });
    }

    /**
     * The raw body is passed through untouched, and callers decode it themselves.
     */
    public void makeRequest(String url, RequestListener listener) {
        client.get(url, handler(listener));
    }

    /**
     * Posts the object as a JSON body.
     */
    public void makePostRequest(String url, JSONObject body, RequestListener listener) {
        // ContentType.APPLICATION_JSON sends the body as UTF-8 JSON, for example {"ClubId":3}.
        client.post(context, url, new StringEntity(body.toString(), ContentType.APPLICATION_JSON), "application/json", handler(listener));
    }

    /**
     * The server checks whether the mobile number may update the keelboat and answers with a JSON
     * string.
     */
    public String constructAuthenticationKeelBoatURL(int type, int clubId, String mobile, String keelBoatId) {
        // The path segments are, in order: type, club id, keelboat id and mobile. The last two are
        // URI-encoded so characters such as '/' or '+' stay inside their segment; "a b+c" becomes
        // "a%20b%2Bc".
        return PropertyReader.getInstance(context).getServerURL() + "/api/C600/AuthenticateKeelboat/" + type + "/"
                + clubId + "/" + Uri.encode(keelBoatId) + "/" + Uri.encode(mobile);
    }

    /**
     * The GET and POST byte requests share this adapter, which forwards both outcomes unchanged.
     */
    private AsyncHttpResponseHandler handler(final RequestListener listener) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listener.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailure(statusCode, headers, responseBody, error);
            }
        };
    }
}
