package b.a.a.a;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Bridge: stands in for the obfuscated name of jchardet's nsDetector and hands on to it.
 */
public class h extends nsDetector {

    public h(int langFlag) {
        super(langFlag);
    }

    /** Init(nsICharsetDetectionObserver) */
    public void a(final q observer) {
        Init(new nsICharsetDetectionObserver() {
            @Override
            public void Notify(String charset) {
                observer.a(charset);
            }
        });
    }

    /** isAscii(byte[], int) */
    public static boolean b(byte[] buf, int len) {
        return new nsDetector().isAscii(buf, len);
    }

    /** DoIt(byte[], int, false) */
    public boolean a(byte[] buf, int len) {
        return DoIt(buf, len, false);
    }

    /** DataEnd() */
    public void b() {
        DataEnd();
    }

    /** Done() */
    public void a() {
        Done();
    }
}
