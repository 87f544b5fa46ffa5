package mx.com.renveren.southapplite;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reproductor web a pantalla completa. Recibe "video" (una URL o un fragmento {@code <iframe>}) e
 * "identificador" (la opcion elegida). Al cerrarse regresa a la pantalla que lo abrio.
 */
public class ActividadPlayer extends AppCompatActivity {

    final String TAG = "===>ActividadPlayer";

    WebView webView;
    String video;
    int identificador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        video = getIntent().getStringExtra("video");
        identificador = getIntent().getIntExtra("identificador", 0);
        Log.d(TAG, "identificador: " + identificador);

        reproducir(video);
    }

    //Un iframe se carga como HTML; cualquier otra cosa como URL
    void reproducir(String video) {
        if (video == null || video.isEmpty()) {
            return;
        }
        if (video.contains("<iframe")) {
            webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\">" + video + "</body></html>", "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(video);
        }
    }
}
