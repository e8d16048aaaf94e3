/*
 * Adapts a list of image file paths to grid or list cells. Each cell loads its file through the
 * shared ImageLoader into a rounded image with a bordered overlay. Cell, image, margin and corner
 * sizes are scaled from the screen size against fixed reference dimensions.
 */
package com.telmebex.dualcamera;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmebex.dualcamera.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{

    private Context mContext;
    LayoutInflater inflater=null;
    private ArrayList<String> image;

    public GalleryAdapter(Context context,ArrayList<String> imageNameLst)
    {
        mContext=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        image=imageNameLst;
    }
    @Override
    public int getCount() {
        return image.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the path string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled cells are reused, and only new ones are inflated. Every size and image is reset
        // below, so a reused view shows no stale data.
        if(view==null)
            view=inflater.inflate(R.layout.gallery_adapter,null);
        RoundedImageView imageView=view.findViewById(R.id.image);
        ImageView imageViewTop=view.findViewById(R.id.top_img);
        RelativeLayout main_lay=view.findViewById(R.id.main_lay);

        String path=image.get(i);

        int w=mContext.getResources().getDisplayMetrics().widthPixels;
        int h=mContext.getResources().getDisplayMetrics().heightPixels;
        // The image takes 305/720 of the screen width and 450/1280 of its height. For example, on
        // 1080x1920 that is 457x675 pixels, while the cell is 540x600.
        RelativeLayout.LayoutParams imagelp=new RelativeLayout.LayoutParams(w*305/720, h*450/1280);
        imagelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(imagelp);
        imageViewTop.setLayoutParams(imagelp);


        RelativeLayout.LayoutParams mainlp=new RelativeLayout.LayoutParams(w/2, h*400/1280);
        // the last item also gets a bottom margin
        if(i==image.size()-1)
        {
            // Margins scale the height against 1080. For example, with h=1920 that gives
            // 1920*25/1080=44 pixels.
            mainlp.setMargins(0,(h*25/1080),0,h*25/1080);
        }
        else
        {
            mainlp.setMargins(0,(h*25/1080),0,0);
        }
        main_lay.setLayoutParams(mainlp);

        // The stroke and corner radius scale the width against 1080, giving 2 and 15 pixels at
        // w=1080.
        int stroke=(w*2/1080);
        int radius_top = w * 15 / 1080;

        GradientDrawable viewTopDrawable = (GradientDrawable) imageViewTop.getBackground().getCurrent();

        // The eight values are x and y radii for each of the four corners, all equal here.
        viewTopDrawable.setCornerRadii(new float[]{radius_top,radius_top,radius_top,radius_top,radius_top,radius_top,radius_top,radius_top});
        viewTopDrawable.setStroke(stroke, mContext.getResources().getColor(R.color.colorAccent));
        imageView.setCornerRadius(radius_top);

        DisplayImageOptions config_list = new DisplayImageOptions.Builder().build();
        ImageLoader.getInstance().displayImage("file:///"+ path, imageView, config_list);

        return view;
    }
}
