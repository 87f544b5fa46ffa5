package mx.com.renveren.southapplite;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import mx.com.renveren.southapplite.Model.Capitulo;

/**
 * Reproductor con bloqueo de anuncios: la pagina no puede navegar ni abrir ventanas fuera del
 * servidor del video. Con "usarExoplayer" un enlace directo a un archivo de video se reproduce en
 * el VideoView de la plataforma. El nombre del "capitulo" es su titulo.
 */
public class ActividadPlayerAdblock extends ActividadPlayer {

    VideoView videoView;
    String servidor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        servidor = obtenerServidor(getIntent().getStringExtra("video"));
        super.onCreate(savedInstanceState);

        Capitulo capitulo = (Capitulo) getIntent().getSerializableExtra("capitulo");
        if (capitulo != null && capitulo.getNombre() != null) {
            setTitle(capitulo.getNombre());
            TextView tvTitulo = findViewById(R.id.tv_titulo);
            tvTitulo.setText(capitulo.getNombre());
            tvTitulo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void reproducir(String video) {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return !esDelServidor(request.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return false;
            }
        });

        if (getIntent().getBooleanExtra("usarExoplayer", false) && esArchivoDeVideo(video)) {
            webView.setVisibility(View.GONE);
            videoView = findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
        } else {
            super.reproducir(video);
        }
    }

    //Solo se permite navegar dentro del servidor del video
    boolean esDelServidor(Uri uri) {
        return servidor != null && servidor.equalsIgnoreCase(uri.getHost());
    }

    //El servidor de una URL o del src de un iframe
    static String obtenerServidor(String video) {
        if (video == null) {
            return null;
        }
        String url = video;
        if (video.contains("<iframe")) {
            String[] partes = video.split("src=\"", 2);
            url = partes.length > 1 ? partes[1].split("\"", 2)[0] : "";
        }
        return Uri.parse(url).getHost();
    }

    static boolean esArchivoDeVideo(String video) {
        return video != null && video.matches("(?i)^https?://[^\\s\"<>]+\\.(mp4|m3u8|webm|mkv)(\\?\\S*)?$");
    }
}
