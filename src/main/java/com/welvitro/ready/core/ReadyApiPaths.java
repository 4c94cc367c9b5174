package com.welvitro.ready.core;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Paths of the installation: the home directory is given by the soapui.home system property (the working directory
 * when it is not set).
 */
public class ReadyApiPaths {
    private static final String HOME_PROPERTY = "soapui.home";
    private static final String DATA_DIR_NAME = ".readyapi";

    private ReadyApiPaths() {
    }

    public static Path relativeToReadyApiHomeDir(String first, String... more) {
        return Paths.get(System.getProperty(HOME_PROPERTY, "."), first).resolve(Paths.get("", more)).normalize();
    }

    /**
     * A path in the user's data directory, .readyapi in the user's home directory.
     */
    public static Path relativeToReadyApiDataDir(String first, String... more) {
        return Paths.get(System.getProperty("user.home"), DATA_DIR_NAME, first).resolve(Paths.get("", more)).normalize();
    }

    public static Path readyApiHomeDir() {
        return Paths.get(System.getProperty(HOME_PROPERTY, "."));
    }

    public static String absolutePath(Path path) {
        return path.toAbsolutePath().toString();
    }
}
