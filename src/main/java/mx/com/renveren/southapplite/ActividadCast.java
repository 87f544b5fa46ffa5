package mx.com.renveren.southapplite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

/**
 * Transmision de los enlaces de los servidores embebidos: muestra titulo, descripcion y portada y
 * entrega "video_1" a un reproductor que pueda transmitir (ACTION_VIEW de tipo video/*).
 */
public class ActividadCast extends AppCompatActivity {

    /**
     * Set once in onCreate from the "video_1" extra, before the click listener exists, so
     * transmitir always sees the value read at start.
     */
    String video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast);

        video = getIntent().getStringExtra("video_1");
        TextView tvTitulo = findViewById(R.id.tv_titulo);
        TextView tvDescripcion = findViewById(R.id.tv_descripcion);
        ImageView ivPortada = findViewById(R.id.iv_portada);
        MaterialButton btnTransmitir = findViewById(R.id.btn_transmitir);

        tvTitulo.setText(getIntent().getStringExtra("titulo"));
        tvDescripcion.setText(getIntent().getStringExtra("descripcion"));
        // Loads the cover from the "imagen" URL; if that load fails, Glide shows icon_warning in
        // its place.
        Glide.with(this)
                .load(getIntent().getStringExtra("imagen"))
                .error(Glide.with(this).load(R.drawable.icon_warning))
                .into(ivPortada);

        btnTransmitir.setOnClickListener(v -> transmitir());
    }

    void transmitir() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The wildcard MIME type lets the system offer every app that accepts any video type, and
        // the "title" extra carries the same title shown on screen.
        intent.setDataAndType(Uri.parse(video), "video/*");
        intent.putExtra("title", getIntent().getStringExtra("titulo"));
        try {
            // ActivityNotFoundException means no installed app matched the intent, so it is caught
            // and reported rather than crashing the screen.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toasty.error(this, "No hay un reproductor para transmitir el video", Toast.LENGTH_LONG, true).show();
        }
    }
}
