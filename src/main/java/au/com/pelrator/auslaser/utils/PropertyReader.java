/*
 * Loads a properties asset once into a single shared instance and serves two string values from
 * it. The first getInstance call reads the file, and later calls reuse the loaded instance.
 */
package au.com.pelrator.auslaser.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the server address and the push topic prefix from assets/auslaser.properties.
 */
public class PropertyReader {
    private static PropertyReader propertyReader;
    private final Properties properties = new Properties();

    private PropertyReader(Context context) {
        // If the asset can't be opened or read, the error is only printed and the instance is
        // still built, so a missing asset makes both getters return null.
        try (InputStream in = context.getAssets().open("auslaser.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PropertyReader getInstance(Context context) {
        if (propertyReader == null) {
            propertyReader = new PropertyReader(context.getApplicationContext());
        }
        return propertyReader;
    }

    public String getServerURL() {
        return properties.getProperty("server_url");
    }

    public String getTopicURL() {
        return properties.getProperty("topic_url");
    }
}
