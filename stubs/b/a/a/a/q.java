package b.a.a.a;

/**
 * Bridge: stands in for the obfuscated name of jchardet's nsICharsetDetectionObserver (a = Notify);
 * h.a(q) adapts it to the library's type.
 */
public interface q {
    void a(String charset);
}
