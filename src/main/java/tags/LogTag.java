/*
 * The single log tag; logging.Logger uses its name, DEFAULT, as the Android tag.
 */
package tags;

public enum LogTag {
    DEFAULT
}
