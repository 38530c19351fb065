package shadows;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Device part: a device's WebView completes each page it loads, its clients get the page's start, its progress
 * up to 100 and its finish (posted, as a device's come after the call); Robolectric's only when asked.
 * A javascript: URL runs in the page shown and loads none.
 */
@Implements(WebView.class)
public class ShadowPageLoadWebView extends ShadowWebView {
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:"))
            performNoPageLoadClientCallbacks();
        else
            performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, headers);
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadData(data, mimeType, encoding);
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
