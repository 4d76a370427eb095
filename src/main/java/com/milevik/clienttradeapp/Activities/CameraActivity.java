// Camera stand-in: the device camera can't be had here. Instead of taking a picture, this activity
// writes a small placeholder image (a grey square with a blue disc) into the app's files dir and
// returns its absolute path in the "path" extra with RESULT_OK, as ProfileActivity expects from
// startActivityForResult(intent, 52).
package com.milevik.clienttradeapp.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new name each time, so the profile picture's URI changes and the image reloads.
        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#BDBDBD"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#1565C0"));
        new Canvas(bitmap).drawCircle(48, 48, 32, paint);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        } catch (IOException e) {
            Log.e("CameraActivity", "Could not write " + file, e);
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }
}
