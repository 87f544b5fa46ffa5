// Stand-in for ProWebView (vcm.github.webkit.proview), which no registry reachable here serves:
// the platform WebView, inflatable from a layout.
package vcm.github.webkit.proview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ProWebView extends WebView {

    public ProWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
