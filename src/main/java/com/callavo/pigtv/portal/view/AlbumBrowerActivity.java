/*
 * Shows a swipeable, full-screen album of photos handed over in the launching Intent and lets the
 * viewer report the photo on screen. onCreate reads the "uid", "curPosition", "photoList" and
 * "allowReport" extras before initViews builds the pager, so every view setting can rely on them.
 * currentPosition is shared state: the page listener updates it, and both the "n/total" counter
 * and the report button read it. Reporting opens a cause dialog, then either passes the photo id
 * and cause to reportListener or sends them through UserRequest.reportPhoto. A tap on a photo or
 * on the pager closes the screen with a zoom-out animation.
 */
package com.callavo.pigtv.portal.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.ReportCauseDialog;
import com.callavo.pigtv.net.UserRequest;

import java.util.ArrayList;

/**
 * 头像相册
 *
 */
public class AlbumBrowerActivity extends Activity{
    private ViewPager viewPager;
    /**
     * Zero-based index of the photo on screen, starting from the "curPosition" extra (default 0).
     */
    private int currentPosition;
    private TextView counterView;
    private LayoutInflater inflater;
    /**
     * onCreate replaces this empty list with the "photoList" extra, and the adapter's getCount
     * treats a null list as zero pages.
     */
    private ArrayList<PhotoAlbum> photos = new ArrayList<PhotoAlbum>();
    private PhotoPagerAdapter photoAdapter;

    private TextView reportView;
    /**
     * True is also the getBooleanExtra default, so the report button appears on other users'
     * albums unless the caller passes false.
     */
    private boolean allowReport = true;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_albumbrower_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        currentPosition = intent.getIntExtra("curPosition", 0);
        photos = (ArrayList<PhotoAlbum>) intent.getSerializableExtra("photoList");
        allowReport = intent.getBooleanExtra("allowReport", true);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.album_viewpager);
        counterView = (TextView) findViewById(R.id.photo_select_tag);
        reportView = (TextView)findViewById(R.id.tv_report);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a String by appending an empty string. The photo reported
                // is whichever one currentPosition points to at click time.
                chooseReportReason(photos.get(currentPosition).getId() + "");
            }
        });
        // The report button is hidden when the album belongs to the logged-in user, whatever
        // allowReport says. For example, with the own uid and allowReport true it is GONE; with
        // another uid it is VISIBLE only if allowReport is true.
        if(UserSession.uid.equals(userId)){
            reportView.setVisibility(View.GONE);
        }else if(allowReport){
            reportView.setVisibility(View.VISIBLE);
        }else{
            reportView.setVisibility(View.GONE);
        }
        // The counter is filled here because the page listener is attached only after
        // setCurrentItem, so the first page does not pass through onPageSelected.
        updateCounter();
        photoAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateCounter();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showShareImage(View view, Bitmap bitmap, String url) {
    }
    
    /**
     * Each finish() call in this class comes through here, so photo and pager taps both leave with
     * the zoom_out exit animation and no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }
    
    private void updateCounter() {
        int count = photos.size();
        // The position is shown 1-based against the list size. For example, currentPosition 2 in a
        // list of 5 shows "3/5".
        SpannableStringBuilder builder = new SpannableStringBuilder((currentPosition + 1) + "/" + count);
        counterView.setText(builder);
    }
    
    /**
     * Pages are built on demand. Each page is a freshly inflated layout that is added to the pager
     * and also returned as its key object, which is why isViewFromObject compares by identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        
        @Override
        public Object instantiateItem(View container, int position) {
            return createPhotoPage(container, position);
        }
        
        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object objectOnPage) {
            return view == objectOnPage;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        public View createPhotoPage(View container, int position) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.vp_photo_album, null);
            SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.sdv_photo);

            imageView.setImageURI(photos.get(position).getPhotoUrl());
            // Returning true consumes the long press without doing anything, so it does not fall
            // through as a click that would close the screen.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            ((ViewPager) container).addView(layout);
            return layout;
        }
    }
    /**
     * When a listener is set, it takes over from the built-in reportPhoto request and receives the
     * photo id and the chosen cause.
     */
    public interface ReportListener{
        void onReport(String photoId,String cause);
    }

    /**
     * Sends the report and toasts the outcome through the application context: a success text, the
     * server message on network error, or a failure text on an error code.
     */
    private void reportPhoto(String photoId,String cause){
        UserRequest.reportPhoto(photoId, cause, new UserRequest.CallBack() {
            @Override
            public void success(Object o) {
                Toast.makeText(PigTvApp.getAppContext(),"举报成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void neterror(int code, String msg) {
                Toast.makeText(PigTvApp.getAppContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code) {
                Toast.makeText(PigTvApp.getAppContext(),"举报失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ReportListener reportListener;
    public void setReportListener(ReportListener listener){
        this.reportListener = listener;
    }
    /**
     * The id is captured as final so the dialog's callback can use it once a cause is picked; the
     * choice of reportListener or reportPhoto is made at selection time.
     */
    private void chooseReportReason(final String photoId){
        new ReportCauseDialog().showReportCauses(this, new ReportCauseDialog.CauseSelectListener() {
            @Override
            public void onCauseSelected(String cause) {
                if(reportListener==null) {
                    reportPhoto(photoId,cause);
                }else{
                    reportListener.onReport(photoId,cause);
                }
            }
        });
    }
}
