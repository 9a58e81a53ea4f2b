/*
 * Looks up a string setting by key through Typesafe Config.
 */
package util;

import com.typesafe.config.ConfigFactory;

public class Configurations {

    public static String getString(String key) {
        // A missing key throws ConfigException.Missing.
        return ConfigFactory.load().getString(key);
    }
}
