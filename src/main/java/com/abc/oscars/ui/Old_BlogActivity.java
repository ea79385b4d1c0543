/*
 * Shows one blog tile item taken from ActivityLauncher. A message to the handler reads the item,
 * picks an image size from the static orientation flags and downloads the image; on success it
 * fills the image, description, time, story and photo caption on the UI thread. onCreate finds the
 * views (setting PORTRAIT), then init binds the close button, shows the spinner and sends the
 * first message. Each configuration change resets the flags and sends another message, so the
 * image is fetched again at the size for the new orientation.
 */
package com.abc.oscars.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.ActivityLauncher;
import com.abc.oscars.utils.Utils;

public class Old_BlogActivity extends FragmentBaseActivity
{

    private ImageView blogImage = null;
    private TextView description = null;
    private TextView timedate = null;
    private TextView story = null;
    private TextView photodetails = null;
    private HomeDataBean.Tiles.Item dataItem = null;
    /**
     * Static, so every instance of this activity shares the orientation flags; PORTRAIT is tested
     * first, so it wins if both are set.
     */
    private static boolean PORTRAIT = false;
    private static boolean LANDSCAPSE = false;
    private ImageDownloader imageDownloader = null;
    private Context context = null;
    private ImageView closeButton = null;

    /**
     * Constructed on the main thread, so handleMessage runs there; the message contents are
     * ignored and every message triggers a full reload.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            dataItem = ActivityLauncher.getTilesItem();
            String url = null;
            imageDownloader = ImageDownloader.getInstance(Old_BlogActivity.this.getApplicationContext());
            if (PORTRAIT)
                url = dataItem.getImage( getImageWidth(), getImageHeight());
            else if (LANDSCAPSE)
            {
                // Landscape size: screenHeight 1080 and screenWidth 1920 give 1080-40 = 1040 and
                // 1920/2 = 960, passed to getImage in that order.
                long heigth = Utils.screenHeight - 40;
                long width =  Utils.screenWidth/2;
                url = dataItem.getImage((int)heigth, (int)width);
            }

            // A throwaway ImageView serves as the download target; the listener applies the bitmap
            // to blogImage instead.
            ImageView view = new ImageView(Old_BlogActivity.this);
            imageDownloader.downloadImage(url,view,new ImageDownloader.ImageDownloadListener()
            {
                @Override
                public void imageDownloaded(final Bitmap bitmap)
                {
                    if(bitmap!=null) {
                        // View updates are posted to the UI thread, whatever thread delivers the
                        // callback.
                        Old_BlogActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blogImage.setImageBitmap(bitmap);

                                description.setTypeface(Utils.getNeutraface2Text_Light());
                                description.setText(dataItem.getDescription());
                                if (dataItem.getTime() != null) {
                                    timedate.setTypeface(Utils.getPalatino_Italic());
                                    timedate.setText(dataItem.getTime());
                                }
                                story.setText(dataItem.getStory());
                                // The caption is set only when both artist and movie are present,
                                // e.g. artist A and movie B give "Photo is of A in the film B.".
                                if (dataItem.getArtist() != null && dataItem.getMovie() != null) {
                                    String temp = "Photo is of " + dataItem.getArtist() + " in the film " + dataItem.getMovie() + ".";
                                    photodetails.setTypeface(Utils.getNeutraface2Text_Book());
                                    photodetails.setText(temp);
                                }
                                // The spinner is dismissed here on success. On a null bitmap a
                                // toast is shown and the spinner is dismissed as well.
                                Utils.dismissSpinnerDialog();

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Utils.toastMessage("Error fetching blog image!");
                                Utils.dismissSpinnerDialog();
                            }
                        });
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_blog_activity);
        context = getApplicationContext();
        getUiControls(null);
        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reloads triggered here show no spinner, yet the download callback still calls
        // dismissSpinnerDialog.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            LANDSCAPSE = true;
            PORTRAIT = false;
            Log.e("On Config Change", "LANDSCAPE");
            handler.sendEmptyMessage(0);

        }
        else
        {
            Log.e("On Config Change", "PORTRAIT");
            PORTRAIT = true;
            LANDSCAPSE = false;
            handler.sendEmptyMessage(0);
        }

    }

    @Override
    public void getUiControls(View view)
    {
        blogImage = (ImageView) findViewById(R.id.blog_image);
        description = (TextView) findViewById(R.id.blog_description);
        timedate = (TextView) findViewById(R.id.blog_date_time);
        photodetails = (TextView) findViewById(R.id.blog_photo_details);
        story = (TextView) findViewById(R.id.blog_story);
        closeButton = (ImageView) findViewById(R.id.closeblog_button);

        // Portrait is assumed at startup, whatever the actual screen orientation.
        PORTRAIT = true;

    }

    /**
     * Portrait width is screenWidth minus 40, e.g. 1080 gives 1040.
     */
    private int getImageWidth()
    {
        long width = Utils.screenWidth - 40;
        return (int)width;


    }

    /**
     * Portrait height is half of screenHeight, e.g. 1920 gives 960.
     */
    private int getImageHeight()
    {
        long height = Utils.screenHeight / 2;
        return (int)height;
    }

    @Override
    public void init()
    {
        closeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }

        });

        // The spinner is shown before the first message so the download callback has one to
        // dismiss.
        Utils.showProgressDialog(this, "Fetching Blog Data...");
        handler.sendEmptyMessage(0);

    }

    /**
     * The close button, bound in init, is the only listener.
     */
    @Override
    public void bindListeners()
    {

    }

    @Override
    public void requestData()
    {

    }

    @Override
    public void updateFragment()
    {

    }

}
