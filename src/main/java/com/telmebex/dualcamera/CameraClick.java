/*
 * Shows two camera previews in turn and composes one half-screen photo from each into a single
 * saved image. A capture click sets file_name and fires takePicture on the active CameraView. The
 * shared callback writes the JPEG bytes to a temp file and starts ImageSave, which rotates,
 * scales, crops and mirrors it, then shows it and switches to the other camera. The flags first,
 * firstimageclick and secondimageclick carry this two-step sequence across the listeners, the
 * callback and the background task. The save button snapshots the layout holding both images,
 * writes it to external storage and opens ShareImageActivity.
 */
package com.telmebex.dualcamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.cameraview.CameraView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CameraClick extends AppCompatActivity {

    /**
     * camera_surface takes the picture shown in image1 and camera_surface2 takes the one shown in
     * image2.
     */
    CameraView camera_surface,camera_surface2;
    ImageView flip,image1,image2,capture,save;
    /**
     * first selects the active camera, file name and image half. ImageSave.doInBackground flips it
     * after every save, so onPostExecute and later clicks already see the new value. The two click
     * flags gate the save button.
     */
    boolean first,firstimageclick,secondimageclick;
    String file_name,folder_path;

    Context context;
    /**
     * w and h are the screen size in pixels, used for the half-height views and for scaling. id is
     * the facing value (0 or 1) shared by flip, rotation and the camera switch.
     */
    int w,h,id;
    private ImageLoader imageLoader;
    LinearLayout saveLay;
    ProgressDialog progress;
    /**
     * Both CameraViews register this one callback. Only onPictureTaken does any work, and it
     * relies on file_name having been set by the capture click.
     */
    private CameraView.Callback mCallback=new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("Camera", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("Camera", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView,  final byte[] data){
            Log.d("Camera", "onPictureTaken " + data.length);
            Toast.makeText(cameraView.getContext(), "Captured", Toast.LENGTH_SHORT).show();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The bytes go to folder_path/.temp under the current file_name, replacing any
                    // earlier image1.jpg or image2.jpg. ImageSave then reads that same file back.
                    File temp = new File(folder_path+"/.temp");
                    temp.mkdirs();
                    File file = new File(temp.getAbsolutePath() ,file_name);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                        new ImageSave(file).execute();
                    } catch (Exception e) {
                        Log.w("Camera", "Cannot write to " + file, e);
                        // ImageSave never runs on a failed write, so the dialog must be dismissed
                        // here or it would stay up.
                        progress.dismiss();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    }
                }
            });
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_click);

        context=this;
        w=getResources().getDisplayMetrics().widthPixels;
        h=getResources().getDisplayMetrics().heightPixels;
        // Only the .temp subfolder of this app-named directory is used here, as scratch space for
        // the two shots.
        folder_path = Environment.getExternalStorageDirectory()+ File.separator+getString(R.string.app_name);
        progress = new ProgressDialog(CameraClick.this);
        progress.setCancelable(false);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        image1=findViewById(R.id.image1);
        image2=findViewById(R.id.image2);
        capture=findViewById(R.id.capture);
        flip=findViewById(R.id.flip);
        save=findViewById(R.id.save);
        saveLay=findViewById(R.id.saveLay);

        camera_surface=findViewById(R.id.camera_surface);
        camera_surface2=findViewById(R.id.camera_surface2);
        camera_surface.setFlash(CameraView.FLASH_OFF);
        camera_surface2.setFlash(CameraView.FLASH_OFF);
        camera_surface.setAutoFocus(true);
        camera_surface2.setAutoFocus(true);

        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // Toggles id between 0 and 1. For example, starting at 0 one click gives 1 and
                    // the next gives 0 again.
                    if (id==0)
                        id=1;
                    else
                        id=0;

                    // Only the camera that will take the next picture is re-faced, because first
                    // decides which one capture uses.
                    if (first) {
                        camera_surface2.setFacing(id);
                        camera_surface2.setAutoFocus(true);

                    } else {

                        camera_surface.setFacing(id);
                        camera_surface.setAutoFocus(true);

                    }


            }
        });

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled and stays up until ImageSave.onPostExecute, or a
                // failed write, dismisses it.
                progress.setMessage("Capturing...");
                progress.show();
                if (first) {
                    file_name="image2.jpg";
                    camera_surface2.takePicture();

                }

                else {
                    file_name="image1.jpg";
                    camera_surface.takePicture();


                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both halves must be filled first. The drawing cache is rebuilt so the snapshot
                // reflects the current image views, and it is copied into a separate Bitmap before
                // save() writes it.
                if(firstimageclick && secondimageclick){
                    saveLay.postInvalidate();
                    saveLay.setDrawingCacheEnabled(false);
                    saveLay.setDrawingCacheEnabled(true);
                    saveLay.buildDrawingCache();
                    Bitmap b = Bitmap.createBitmap(saveLay.getDrawingCache());
                    save(b);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), "Please Capture Image", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
        camera_surface.addCallback(mCallback);
        camera_surface2.addCallback(mCallback);
        initImageLoader();
        first=false ;firstimageclick=false; secondimageclick=false; id=0;
        setLayout();
    }
    void setLayout(){
        // Each image view is full width and half the screen height, so the two together cover the
        // screen. For example, on a 1080x1920 screen each is 1080x960.
        LinearLayout.LayoutParams view_params= new LinearLayout.LayoutParams(w,h/2);
        image1.setLayoutParams(view_params);
        image2.setLayoutParams(view_params);
        image2.setBackgroundColor(Color.WHITE);
    }
    @Override
    public void onPause() {
        camera_surface.stop();
        camera_surface2.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the camera for the pending shot is restarted, chosen the same way capture chooses
        // it.
        if (first) {
            camera_surface2.start();

        }
        else{
            camera_surface.start();

        }
    }
    /**
     * Processes the temp file off the UI thread, then updates the views in onPostExecute. The file
     * is overwritten in place with the processed JPEG.
     */
    class ImageSave extends AsyncTask<String,String,String> {
        File file;
        ImageSave(File file){
            this.file=file;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {

            // first was flipped in doInBackground, so this branch handles the first picture. After
            // it, first is true and the UI moves on to camera_surface2.
            progress.dismiss();

            if (first) {

                image2.setBackgroundDrawable(null);
                DisplayImageOptions option=new DisplayImageOptions.Builder().build();
                ImageLoader.getInstance().displayImage("file:///"+file.getAbsolutePath(),image1,option);

                firstimageclick = true;
                // The first camera is stopped and the second starts with facing 1. id is also set
                // to 1, so the rotation direction for the second shot matches that facing.
                camera_surface.stop();
                id = 1;
                camera_surface2.setFacing(id);
                camera_surface2.start();
            }
            else {

                DisplayImageOptions option=new DisplayImageOptions.Builder().build();
                ImageLoader.getInstance().displayImage("file:///"+file.getAbsolutePath(),image2,option);

                // After the second picture, capture and flip are disabled, so only save is left.
                capture.setEnabled(false);
                secondimageclick = true;
                flip.setEnabled(false);
            }

            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (first) {

                // Landscape decodes are turned upright, by +90 degrees for facing 0 or -90 degrees
                // otherwise. Both branches process the image the same way and differ only in the
                // value they assign to first.
                if (b.getWidth() > b.getHeight()) {

                    if (id == 0)
                        b = RotateBitmap(b, 90);
                    else
                        b = RotateBitmap(b, -90);
                }
                // The image is scaled to fit the screen, then its top part is kept at full width
                // and half the screen height.
                b=bitmapResize(b);
                b=cropIt(b,b.getWidth(),h/2);
                SaveImage(b, file);
                first = false;
            } else {
                if (b.getWidth() > b.getHeight()) {
                    if (id == 0)
                        b = RotateBitmap(b, 90);
                    else
                        b = RotateBitmap(b, -90);
                }
                b=bitmapResize(b);
                b=cropIt(b,b.getWidth(),h/2);
                SaveImage(b, file);
                first = true;
            }
            return null;
        }
    }

    /**
     * Keeps the top-left w by h region. Bitmap.createBitmap throws if w or h exceeds the source
     * size.
     */
    public static Bitmap cropIt(Bitmap b,int w,int h){

        return Bitmap.createBitmap(b,0,0,w,h);
    }
    void SaveImage(Bitmap bitmap, File filepath){
        // first has not been flipped yet, so this checks the camera that took the picture. When it
        // faces 1, the image is mirrored left to right.
        if(first){
            if(camera_surface2.getFacing()==1)
                bitmap=LRBitmap(bitmap);
        }else {
            if(camera_surface.getFacing()==1)
                bitmap=LRBitmap(bitmap);
        }
        if(filepath.exists())
            filepath.delete();
        try {
            FileOutputStream out=new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
            out.flush();
            out.close();
        }catch (Exception e)
        {
            Log.e("Save : ", "Failed");
        }
    }
    /**
     * Scales to fit inside w by h while keeping the aspect ratio, using integer math. For example,
     * with w=1080, h=1920 and a 3000x4000 input, a=3000*1920/4000=1440, which exceeds 1080. So
     * c=1920*1080/1440=1440 and the result is 1080x1440.
     */
    public Bitmap bitmapResize(Bitmap b)
    {
        int x,y;
        int a=w,c=h;
        x=b.getWidth();
        y=b.getHeight();
        if(x>=y)
        {
            c=y*a/x;
            if(c>h) {
                a = a * h / c;
                c = h;
            }
        }
        else
        {
            a=x*c/y;
            if(a>w) {
                c = c * w / a;
                a = w;

            }
        }

        return Bitmap.createScaledBitmap(b, a, c, true);
    }

    /**
     * preScale(-1,1) mirrors horizontally. createBitmap with the matrix returns a new bitmap of
     * the same size.
     */
    public static Bitmap LRBitmap(Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.preScale(-1,1);
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }

    /**
     * For ±90 degrees the output width and height are swapped. That is what makes a landscape
     * decode portrait.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Sets up the ImageLoader singleton with memory and disc caching as defaults. The displayImage
     * calls in this class pass their own built options.
     */
    private void initImageLoader() {

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)

                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                CameraClick.this).defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader.init(config);
    }
    private void save(Bitmap b){
        // The composite goes to a fixed folder in external storage. The millisecond timestamp in
        // the name makes collisions unlikely, and an existing file is deleted first.
        File screenImagesdir = new File(Environment.getExternalStorageDirectory().toString() + "/Dual Camera");
        screenImagesdir.mkdirs();
        String fname = "Image_" + System.currentTimeMillis() +".jpg";
        File file = new File (screenImagesdir, fname);
        if (file.exists ()) file.delete ();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);

            Toast.makeText(getApplicationContext(), "Image Saved in Dual Camera",Toast.LENGTH_LONG).show();
            out.flush();
            out.close();
            // The saved file's absolute path is passed under the key ImagePath.
            Intent i=new Intent(getApplicationContext(),ShareImageActivity.class);
            i.putExtra("ImagePath",file.getAbsolutePath());
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
