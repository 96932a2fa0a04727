/*
 * Starts a StringBuilder holding folder then name, open for further appends.
 */
package util;

public final class FileNameBuilder {
    public static StringBuilder start(String folder, String name) {
        return new StringBuilder(folder).append(name);
    }
}
