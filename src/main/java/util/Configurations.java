package util;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

public class Configurations {

    private final static Config config = ConfigFactory.load();

    public static String getString(String key) {
        return config.getString(key);
    }
}
