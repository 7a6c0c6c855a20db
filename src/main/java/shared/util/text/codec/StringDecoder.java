package shared.util.text.codec;

/**
 * Placeholder, NOT a decoder: decode returns its argument unchanged. The app's encoded strings stay
 * encoded; no decoding scheme is written here.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
