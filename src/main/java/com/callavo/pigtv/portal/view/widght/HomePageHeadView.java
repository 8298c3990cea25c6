/*
 * Builds the header of a user's profile page from one inflated layout. It covers the avatar
 * background, nickname with gender icon, level badges, id, city, counters, supporters,
 * achievements, photo albums, short videos and labelled profile texts. Construction inflates the
 * layout, and bindViews wires layout managers, spacing, click handlers and the starting
 * visibility. setUserInfo stores the user, and fillData then fills every field and creates the
 * supporter, achievement and video adapters. setMyAchList and setMyVideoList feed those adapters,
 * so they need setUserInfo to have run first; a later setUserInfo overwrites what the single-field
 * setters wrote.
 */
package com.callavo.pigtv.portal.view.widght;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.achievement.MyAchBean;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.AchievementAdapter;
import com.callavo.pigtv.common.adapter.FansAdapter;
import com.callavo.pigtv.common.adapter.PocketVideoAdapter;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.RecyclerDividerDecoration;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.portal.transform.TextSpanBuilder;
import com.callavo.pigtv.portal.view.FansSupportFragment;
import com.callavo.pigtv.portal.view.MyAchievementFragment;
import com.callavo.pigtv.portal.view.MyVideosListFragment;
import com.callavo.pigtv.portal.view.adapter.PhotoAlbumAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.VideoShowActivity;

import pig.base.FragmentNavigator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HomePageHeadView extends FrameLayout{
    private Context context;
    /**
     * Kept so that fillData can apply the same dynamic-view visibility again after setHasDynamic.
     */
    private boolean hasDynamic = false;
    /**
     * Set through setHelper. The fan-support, surplus-video and own-achievement clicks use it to
     * start fragments.
     */
    private FragmentNavigator navigator;
    private UserInfo userInfo;
    /**
     * Created by setAlbums when absent and replaced by fillData whenever the user has albums.
     */
    private PhotoAlbumAdapter albumAdapter;
    SimpleDraweeView bgImage;
    ImageView anchorLevelImage;
    ImageView userLevelImage;
    TextView nameText;
    TextView idText;
    TextView locationText;
    TextView fansText;
    TextView supportText;
    TextView likeText;
    TextView wealthText;
    RecyclerView fansRecycler;
    LinearLayout albumLayout;
    RecyclerView albumRecycler;
    TextView signatureText;
    TextView constellationText;
    TextView authText;
    TextView hobbyText;
    View dynamicView;

    private TextView achievementTitle;
    private RecyclerView achievementRecycler;
    private RelativeLayout myAchLayout;
    private RelativeLayout myAchHeaderLayout;
    private AchievementAdapter achievementAdapter;

    private RecyclerView pocketVideoRecycler;
    private PocketVideoAdapter videoAdapter;
    private RelativeLayout videoLayout;
    /**
     * Both lists start empty and take the lists passed to setMyAchList and setMyVideoList.
     * fillData builds its adapters from them, so a repeated setUserInfo keeps lists given earlier.
     */
    private ArrayList<MyAchievementItem> achList = new ArrayList<>();
    private ArrayList<Videos> videoList = new ArrayList<>();
    private TextView surplusText;

    /**
     * Every constructor keeps the context for later inflation, resource access and activity
     * starts, then calls init.
     */
    public HomePageHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HomePageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HomePageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePageHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }


    /**
     * userInfo must not be null: the log line allows null, but fillData reads its fields without
     * checks.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        LogUtils.logInfo("HomePageHeadView","HomePageHeadView setUserInfo userInfo : " + ((userInfo != null) ? userInfo.toString() : ""));
        fillData();
    }

    public void setMyAchList(ArrayList<MyAchievementItem> list){
        // A non-empty list is stored and pushed into the adapter. A null or empty list only hides
        // both achievement layouts and leaves achList unchanged. achievementAdapter exists only
        // after fillData has run, so setUserInfo must come first.
        if(list != null && list.size()>0){
            achList = list;
            achievementAdapter.updateAchievements(list);
        }
        if (list != null && list.size() > 0) {
            myAchLayout.setVisibility(VISIBLE);
            myAchHeaderLayout.setVisibility(VISIBLE);
        }else{
            myAchHeaderLayout.setVisibility(GONE);
            myAchLayout.setVisibility(GONE);
        }
    }

    public void setMyVideoList(ArrayList<Videos> list){
        // Same pattern as setMyAchList. videoAdapter is also created in fillData, so setUserInfo
        // must have run before this.
        if(list != null && list.size()>0){
            videoList = list;
            videoAdapter.addVideos(list);
        }
        if (list != null && list.size() > 0) {
            videoLayout.setVisibility(VISIBLE);
        }else{
            videoLayout.setVisibility(GONE);
        }
    }

    public void setNickname(String nickname) {
        nameText.setText(nickname);
    }

    public void setSex(boolean sex) {
        Drawable drawable;
        if (sex) {
            drawable = getResources().getDrawable(R.drawable.ic_menu_man);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_menu_woman);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameText.setCompoundDrawables(null, null, drawable, null);

    }
    public void setUserIcon(String userIcon) {
        // Writes to the same background view that fillData fills from the stored avatar URI or the
        // user's headimage.
        ImageLoader.loadImage(userIcon, bgImage);
    }

    public void setSignature(String signature) {
        // The label is drawn in grey and the value in black. An empty or null value is replaced by
        // fixed placeholder text in a light colour. setAuth, setHobby and setConstellation follow
        // the same pattern.
        signatureText.setText(TextSpanBuilder.of("签名    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(signature) ? "Ta 什么都没有留下......" : signature)
                .color(StringUtils.isEmpty(signature) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());
    }

    public void setAuth(String auth) {
        authText.setText(TextSpanBuilder.of("认证    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(auth) ? "未认证，平民一枚" : auth)
                .color(StringUtils.isEmpty(auth) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());
    }

    public void setHobby(String hobby) {
        hobbyText.setText(TextSpanBuilder.of("爱好    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(hobby) ? "凑合活着，没点爱好" : hobby)
                .color(StringUtils.isEmpty(hobby) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());
    }

    public void setConstellation(String constellation) {

        constellationText.setText(TextSpanBuilder.of("星座    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(constellation) ? "懒猪座" : constellation)
                .color(StringUtils.isEmpty(constellation) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());
    }

    public void setAlbums(ArrayList<PhotoAlbum> albums) {
        // An existing adapter is reused through setAlbums; otherwise one is created and attached.
        // A null or empty list only hides the album row.
        if (albums != null && albums.size() > 0) {
            albumLayout.setVisibility(VISIBLE);
            if (albumAdapter != null) {
                albumAdapter.setAlbums(albums);
            } else {
                albumAdapter = new PhotoAlbumAdapter(getContext(), albums);
                albumRecycler.setAdapter(albumAdapter);
            }
        } else {
            albumLayout.setVisibility(GONE);
        }
    }

    public void setHelper(FragmentNavigator navigator) {
        this.navigator = navigator;
    }

    public void setHasDynamic(boolean has) {
        hasDynamic = has;
        if (has) {
            dynamicView.setVisibility(View.VISIBLE);
        } else {
            dynamicView.setVisibility(View.GONE);
        }
    }

    //填充数据
    private void fillData() {
        // A locally stored avatar URI wins over the user's server headimage. It is opened through
        // the content resolver and decoded into a Bitmap. If decodeStream cannot decode the data
        // it returns null, which clears the image.
        String uri = LocalDataStore.getInstance().getAvatarUri();
        if (!StringUtils.isEmpty(uri)) {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
                bitmap = BitmapFactory.decodeStream(in);
                bgImage.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released whether or not decoding
                // succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The log shows the session's head image, but the image actually loaded is userInfo's
            // headimage.
            LogUtils.logInfo(this," Me.livimage  : " + UserSession.headImage);

            ImageLoader.loadImage(userInfo.getHeadimage(), bgImage);
        }

        Drawable drawable;
        if (userInfo.isSex()) {
            drawable = getResources().getDrawable(R.drawable.ic_menu_man);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_menu_woman);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameText.setCompoundDrawables(null, null, drawable, null);
        nameText.setText(userInfo.getNickname());

        // Level strings go through Integer.valueOf, so they must be numeric: "5" gives
        // getUserLevelIcon(5). An empty level leaves the badge's previous image and does not hide
        // it.
        if (!StringUtils.isEmpty(userInfo.getUserLevel())) {
            userLevelImage.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.valueOf(userInfo.getUserLevel())));
        }

        if (!StringUtils.isEmpty(userInfo.getAnchorLevel())) {
            anchorLevelImage.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.valueOf(userInfo.getAnchorLevel())));
        }
        // The shown id is a string-resource prefix plus the uid, while the id click copies only
        // the bare uid.
        idText.setText(context.getString(R.string.uid4App) + userInfo.getUid());
        locationText.setText(userInfo.getCity());
        supportText.setText("声援值  " + userInfo.getCreditTotal());
        fansText.setText("粉丝数  " + userInfo.getFans());
        // Popularity and wealth are both shortened through StringUtils.formatCount before display.
        likeText.setText(StringUtils.formatCount(userInfo.getRq()));
        wealthText.setText(StringUtils.formatCount(userInfo.getWealth()));
        // Comparing with the session uid tells whether this is the viewer's own profile. The
        // achievement click repeats the same check to pick its destination.
        if(userInfo.getUid().equals(UserSession.uid)){
            achievementTitle.setText("我的成就");
        }else{
            achievementTitle.setText("Ta的成就");
        }

        // A new FansAdapter is built from the user's supporters on each fill. Tapping a fan opens
        // that user's portal through DialogManager.
        FansAdapter adapter = new FansAdapter(getContext(), userInfo.getSupports());
        adapter.setListener(new FansAdapter.OnFanClickListener() {
            @Override
            public void onFanClick(UserInfo user, int position) {
                DialogManager.startPortal(context, user);
            }
        });
        fansRecycler.setAdapter(adapter);
        // Built from achList, so achievements passed earlier by setMyAchList survive a repeated
        // setUserInfo.
        achievementAdapter = new AchievementAdapter(getContext(), achList);
        achievementAdapter.setListener(new AchievementAdapter.AchievementClickListener() {
            @Override
            public void onAchievementClick(MyAchBean myAchBean, int position) {
                // On the viewer's own profile this opens MyAchievementFragment through navigator,
                // so setHelper must have been called. Otherwise a web activity is started with a
                // url extra. The transition override then needs getContext() to be an Activity.
                if(userInfo.getUid().equals(UserSession.uid)){
                    navigator.startFragment(MyAchievementFragment.class,null,true);
                }else{
                    Intent intent = new Intent(getContext(), HuoDongWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url","http://www.livestream.example/activity/achieve/index.html");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity)getContext()).overridePendingTransition(R.anim.fragment_silde_up_in,R.anim.fragment_silde_down_out);
                }


            }
        });
        achievementRecycler.setAdapter(achievementAdapter);
        // Albums from userInfo replace any adapter that setAlbums created earlier.
        if (userInfo.getAlbums() != null && userInfo.getAlbums().size() > 0) {
            albumAdapter = new PhotoAlbumAdapter(getContext(), userInfo.getAlbums());
            albumRecycler.setAdapter(albumAdapter);
            albumLayout.setVisibility(View.VISIBLE);
        } else {
            albumLayout.setVisibility(View.GONE);
        }
        // Repeats the label formatting of the four setters, taking each value from userInfo.
        signatureText.setText(TextSpanBuilder.of("签名    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(userInfo.getSignature()) ? "Ta 什么都没有留下......" : userInfo.getSignature())
                .color(StringUtils.isEmpty(userInfo.getSignature()) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());

        constellationText.setText(TextSpanBuilder.of("星座    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(userInfo.getConstellation()) ? "懒猪座" : userInfo.getConstellation())
                .color(StringUtils.isEmpty(userInfo.getConstellation()) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());

        authText.setText(TextSpanBuilder.of("认证    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(userInfo.getVerified_reason()) ? "未认证，平民一枚" : userInfo.getVerified_reason())
                .color(StringUtils.isEmpty(userInfo.getVerified_reason()) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());

        hobbyText.setText(TextSpanBuilder.of("爱好    ")
                .color(getResources().getColor(R.color.color_757575))
                .append(StringUtils.isEmpty(userInfo.getHobby()) ? "凑合活着，没点爱好" : userInfo.getHobby())
                .color(StringUtils.isEmpty(userInfo.getHobby()) ? getResources().getColor(R.color.color_E7E7E7) :   getResources().getColor(R.color.black))
                .build());

        // Applies the visibility again from the flag stored by setHasDynamic.
        if (hasDynamic) {
            dynamicView.setVisibility(View.VISIBLE);
        } else {
            dynamicView.setVisibility(View.GONE);
        }

        // Recreated from videoList on every fill; setMyVideoList later pushes new videos into this
        // instance.
        videoAdapter = new PocketVideoAdapter(getContext(), videoList,false);
        pocketVideoRecycler.setAdapter(videoAdapter);
        videoAdapter.setListener(new PocketVideoAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(ArrayList<Videos> vls, int position) {
                LogUtils.logInfo("pocketVideoAdapter","------------");
                Intent intent = new Intent();
                intent.putExtra("id", ""+position);
                intent.putExtra("from", 1);
                intent.putExtra("live_show_data",vls);
                intent.setClass(context, VideoShowActivity.class);
                context.startActivity(intent);
            }
        });
    }


    private void bindViews(View view) {
        bgImage = (SimpleDraweeView) view.findViewById(R.id.iv_homepage_bg);
        anchorLevelImage = (ImageView) view.findViewById(R.id.iv_homepage_anchorLevel);
        userLevelImage = (ImageView) view.findViewById(R.id.iv_homepage_userLevel);
        nameText = (TextView) view.findViewById(R.id.tv_homepage_name);
        idText = (TextView) view.findViewById(R.id.tv_homepage_id);
        locationText = (TextView) view.findViewById(R.id.tv_homepage_location);
        fansText = (TextView) view.findViewById(R.id.tv_homepage_fans);
        supportText = (TextView) view.findViewById(R.id.tv_homepage_support);
        likeText = (TextView) view.findViewById(R.id.tv_homepage_like);
        wealthText = (TextView) view.findViewById(R.id.tv_homepage_wealth);
        fansRecycler = (RecyclerView) view.findViewById(R.id.rv_homepage_fans);
        albumLayout = (LinearLayout) view.findViewById(R.id.ll_homepage_album);
        albumRecycler = (RecyclerView) view.findViewById(R.id.gv_homepage_album);
        signatureText = (TextView) view.findViewById(R.id.tv_homepage_signature);
        constellationText = (TextView) view.findViewById(R.id.tv_homepage_constellation);
        authText = (TextView) view.findViewById(R.id.tv_homepage_auth);
        hobbyText = (TextView) view.findViewById(R.id.tv_homepage_hobby);
        dynamicView = view.findViewById(R.id.tv_homepage_dynamic);
        myAchLayout = (RelativeLayout)view.findViewById(R.id.rel_myach);
        myAchHeaderLayout = (RelativeLayout)view.findViewById(R.id.rel_my_ach);
        achievementTitle = (TextView)view.findViewById(R.id.tv_myAchevement);
        achievementRecycler = (RecyclerView) view.findViewById(R.id.recycler_achievement);
        pocketVideoRecycler = (RecyclerView) view.findViewById(R.id.recyce_pocket_video);
        videoLayout = (RelativeLayout) view.findViewById(R.id.liner_video);
        surplusText = (TextView) view.findViewById(R.id.tv_surplus);


        // At construction both lists are still empty, so the achievement and video sections start
        // hidden until their setters receive items.
        if(achList!=null&&achList.size()>0){
            myAchLayout.setVisibility(VISIBLE);
            myAchHeaderLayout.setVisibility(VISIBLE);
        }else{
            myAchHeaderLayout.setVisibility(GONE);
            myAchLayout.setVisibility(GONE);
        }
        if(videoList!=null&&videoList.size()>0){
            videoLayout.setVisibility(VISIBLE);
        }else{
            videoLayout.setVisibility(GONE);
        }

        // Albums scroll horizontally, separated by 20 px white dividers.
        albumRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerDividerDecoration albumDecoration= new RecyclerDividerDecoration(LinearLayoutManager.HORIZONTAL);
        albumDecoration.setDividerSize(20);
        albumDecoration.setDividerColor(getResources().getColor(R.color.white));
        albumRecycler.addItemDecoration(albumDecoration);

        view.findViewById(R.id.tv_homepage_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the uid of the user last given to setUserInfo.
                StringUtils.copyToClipboard(context,userInfo.getUid());
            }
        });
        view.findViewById(R.id.tv_homepage_fansSupport).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored until setHelper has supplied a navigator.
                if (navigator != null) {
                    Bundle args = new Bundle();
                    args.putString("uid", userInfo.getUid());
                    navigator.startFragment(FansSupportFragment.class, args, true);
                }
            }
        });

        fansRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Supporters are spaced by the y10 dimension and achievements by the y30 dimension.
        int width = getResources().getDimensionPixelSize(R.dimen.y10);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(width);
        fansRecycler.addItemDecoration(itemDecoration);

        achievementRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        int w = getResources().getDimensionPixelSize(R.dimen.y30);
        SpaceItemDecoration i = new SpaceItemDecoration(w);
        achievementRecycler.addItemDecoration(i);

        // Videos are laid out in a vertical grid of three columns.
        GridLayoutManager manager =  new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        pocketVideoRecycler.setLayoutManager(manager);
        pocketVideoRecycler.setLayoutManager(manager);

        surplusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full video list for this user's uid. navigator is used here without a
                // check, so setHelper must have run first.
                Bundle args = new Bundle();
                args.putString("uid", userInfo.getUid());
                navigator.startFragment(MyVideosListFragment.class, args,true);
            }
        });


    }

    public void init() {
        // Inflating with this as the root attaches the header layout to this view before bindViews
        // looks up its children.
        View view = inflate(context, R.layout.view_homepage_head, this);
        bindViews(view);
    }

}
