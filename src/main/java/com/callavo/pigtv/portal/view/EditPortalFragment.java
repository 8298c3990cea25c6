/*
 * Shows the signed-in user's profile from UserSession and lets the user edit it in place. Avatar,
 * nickname, hobby and signature open FragmentBindActivity. Sex and constellation are chosen in
 * popups and sent with request helpers. Album photos are added, replaced or deleted through a
 * grid. A successful change writes UserSession and posts a LiveEvent on the client bus, and
 * onLiveEvent re-renders the matching label from UserSession. The album flow shares photoAlbums,
 * addingPhoto and editIndex between the grid listener, the action sheet, onActivityResult and the
 * upload callback, which hands UI work to handler.
 */
package com.callavo.pigtv.portal.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.camera.MultiImageSelectorActivity;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.PhotoAlbumAdapter;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.ImageUploader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.AuthRequest;
import com.callavo.pigtv.net.ModifyUserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.pickerview.OptionsPicker;
import com.callavo.pigtv.portal.transform.BitmapUtil;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All row clicks go through the one onClick switch. The CommonListener callback onEvent is
 * implemented empty, so events delivered through it are ignored.
 */
public class EditPortalFragment extends BaseFragment implements View.OnClickListener, CommonListener {

    /**
     * What codes for handler; the upload callback sends them instead of touching views directly.
     */
    private static final int MSG_NOTIFY_ADAPTER = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_DISMISS_PROGRESS = 3;
    /**
     * Matches the UserSession.sex == 1 checks used for display; the female choice is sent as 0.
     */
    private static final int SEX_MALE = 1;
    /**
     * Request code passed to startActivityForResult by openAlbumPicker and checked in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 2;
    LinearLayout nicknameLayout;
    LinearLayout sexLayout;
    TextView pigIdText;
    TextView signText;
    CircleImageView avatarView;
    TextView nicknameText;
    TextView sexText;
    private PopupWindow sexPopup;
    TextView hobbyText;
    TextView constellationText;
    OptionsPicker constellationPicker;
    GridView photoGrid;
    PhotoAlbumAdapter photoAdapter;
    View portalRoot;
    /**
     * Last list returned by the picker; openAlbumPicker passes it back as default_list so the
     * picker opens with it preselected.
     */
    private ArrayList<String> selectedPaths;
    private boolean pendingRefresh = true;

    /**
     * Replaced by UserSession.getPhotoAlbums() in initPhotoAdapter. It is then changed in place by
     * delete, pick and upload, and written back with UserSession.setPhotoAlbums.
     */
    ArrayList<PhotoAlbum> photoAlbums = new ArrayList<>();

    /**
     * Album edit mode, set by the grid listener before the picker or action sheet opens: true with
     * editIndex -1 to append, false with the tapped index to replace or delete.
     */
    boolean addingPhoto = true;
    int editIndex = -1;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private IdentityDialog identityDialog;
    private ProgressDialog progressDialog;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView(ViewGroup mainView) {
        // Views looked up here are used later by loadData, showUserInfo and the listeners, so they
        // must be bound first.
        super.initView(mainView);
        nicknameLayout = (LinearLayout) mainView.findViewById(R.id.editUserNickName);
        // The nickname row gets its listener here; every other editable row is wired in
        // bindClickListeners.
        nicknameLayout.setOnClickListener(this);
        sexLayout = (LinearLayout) mainView.findViewById(R.id.editUserSex);
        pigIdText = (TextView) mainView.findViewById(R.id.tv_pig_id);
        signText = (TextView) mainView.findViewById(R.id.sign);
        avatarView = (CircleImageView) mainView.findViewById(R.id.userIcon);
        sexText = (TextView) mainView.findViewById(R.id.tv_user_sex);

        nicknameText = (TextView) mainView.findViewById(R.id.tv_nickname);
        constellationText = (TextView) mainView.findViewById(R.id.tv_user_constellation);
        hobbyText = (TextView) mainView.findViewById(R.id.tv_user_hobby);
        portalRoot = mainView.findViewById(R.id.editPortalRoot);
        photoGrid = (GridView) mainView.findViewById(R.id.gv_photo_album);
        bindClickListeners(mainView);

        initPhotoAdapter();
    }

    @Override
    protected void loadData() {
        setMiddleTitle("编辑资料");
        setTitleStyle(titleStyleGray);
        // Fills signature, nickname, hobby and avatar; the lines after it set uid, sex and
        // constellation.
        showUserInfo();

        // Sex and constellation are set only here and afterwards by LiveEvent types SEX_CHANGED and
        // HOBBY_OR_CONSTELLATION_CHANGED. showUserInfo in onResume does not refresh them.
        pigIdText.setText(UserSession.uid);

        // Only the value 1 shows the male label, colour and icon; any other value, including 0,
        // shows the female ones.
        if (UserSession.sex == 1) {
            sexText.setText("男");
            sexText.setTextColor(Color.rgb(81, 193, 207));
            sexText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_man), null, null, null);
            sexText.setCompoundDrawablePadding(12);
        } else {
            sexText.setText("女");
            sexText.setTextColor(Color.rgb(255, 138, 128));
            sexText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_woman), null, null, null);
            sexText.setCompoundDrawablePadding(12);
        }
        if (constellationText != null) {
            // An empty or null constellation shows a default label instead of blank text.
            constellationText.setText(StringUtils.isEmpty(UserSession.constellation) ? "懒猪座" : UserSession.constellation);
        }
    }

    /**
     * Runs from loadData and again on every onResume, so values edited in FragmentBindActivity
     * appear when the user returns. Signature and nickname fall back to placeholder text only when
     * null, so an empty string shows as blank. Hobby falls back on empty as well.
     */
    public void showUserInfo() {
        if (UserSession.signature == null) {
            signText.setText("编辑个性签名");
        } else {
            signText.setText(UserSession.signature);
        }
        if (UserSession.nickname == null) {
            nicknameText.setText("小猪用户名");
        } else {
            nicknameText.setText(UserSession.nickname);
        }

        if (hobbyText != null) {
            hobbyText.setText(StringUtils.isEmpty(UserSession.hobby) ? "凑合活着，没点爱好" : UserSession.hobby);
        }
        // A stored local avatar URI wins over the remote headImage URL. The local bitmap is
        // rounded with radius 120, and the Picasso load uses a radius 90 transform with a default
        // placeholder.
        String localAvatarUri = LocalDataStore.getInstance().getAvatarUri();

        if (!StringUtils.isEmpty(localAvatarUri)) {
            Bitmap bitmap = null;
            try {
                bitmap = decodeLocalAvatar(localAvatarUri);
                avatarView.setImageBitmap(BitmapUtil.roundCorners(bitmap, 120));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logInfo(this, " Me.livimage  : " + UserSession.headImage);
            Picasso.with(getActivity()).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(avatarView);
        }
    }

    /**
     * Opens the URI through the content resolver, so both content: and file: URIs can be read. The
     * stream is closed in finally even when decoding throws. BitmapFactory.decodeStream returns
     * null when the bytes are not a decodable image.
     */
    private Bitmap decodeLocalAvatar(String uri) throws FileNotFoundException {
        InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(uri));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(Object sender, Object... args) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initPhotoAdapter() {
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        photoAlbums = UserSession.getPhotoAlbums();
        // Each cell is a third of the screen width; a 1080 px wide display gives 360 px cells.
        photoAdapter = new PhotoAlbumAdapter(6, getContext(), photoAlbums, dm.widthPixels / 3);
        // Tapping an existing photo switches to replace/delete mode for that index and opens the
        // action sheet. Tapping the add cell switches to append mode and goes straight to the
        // picker.
        photoAdapter.setListener(new PhotoAlbumAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int index) {
                addingPhoto = false;
                editIndex = index;
                showPhotoActionSheet();
            }

            @Override
            public void onAddPhotoClick() {
                addingPhoto = true;
                editIndex = -1;
                openAlbumPicker();
            }
        });
        photoGrid.setAdapter(photoAdapter);
    }


    /**
     * With a maximum of one image, onActivityResult receives at most one path.
     */
    private void openAlbumPicker() {
        final Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode
        intent.putExtra("select_count_mode", 0);
        // default select images (support array list)
        if (selectedPaths != null && selectedPaths.size() > 0) {
            intent.putExtra("default_list", selectedPaths);
        }
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Builds a two-item sheet each time it is shown: a red delete item and a sky-blue item that
     * picks a replacement. Both act on the editIndex set by the grid listener.
     */
    private void showPhotoActionSheet() {
        ActionSheet asheet = new ActionSheet(getBaseActivity());
        ActionSheet.ActionSheetItemListener deleteListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int index) {
                String id = "";
                // The id is read only when editIndex is inside the list; otherwise it stays an
                // empty string.
                if (photoAlbums != null && photoAlbums.size() > editIndex) {
                    id = photoAlbums.get(editIndex).getId() + "";
                }
                UserRequest.delPhoto(id, new UserRequest.CallBack() {
                    @Override
                    public void success(Object result) {
                        // The bounds are checked again because the list can change while the
                        // delete request is in flight. The entry is removed by position, not by
                        // id.
                        if (photoAlbums != null && photoAlbums.size() > editIndex) {
                            photoAlbums.remove(editIndex);
                            UserSession.setPhotoAlbums(photoAlbums);
                            if (photoAdapter != null) {
                                photoAdapter.notifyDataSetChanged();
                            }
                            // ALBUMS_CHANGED is posted whenever the album list changes, here and in
                            // MSG_NOTIFY_ADAPTER.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.ALBUMS_CHANGED));
                        }
                    }

                    @Override
                    public void neterror(int code, String msg) {
                        // These toasts use the application context rather than getActivity().
                        Toast.makeText(PigTvApp.getAppContext(), "删除失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int code) {
                        Toast.makeText(PigTvApp.getAppContext(), "删除失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        ActionSheet.ActionSheetItemListener takeListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int index) {
                // addingPhoto is still false and editIndex still set, so the picked image replaces
                // the photo at that index.
                openAlbumPicker();
            }
        };
        ActionSheet.ActionItem deleteItem = asheet.new ActionItem(getBaseActivity().getString(R.string.delete), ActionSheet.ActionItemStyle.Red, deleteListener);
        ActionSheet.ActionItem takeItem = asheet.new ActionItem(getBaseActivity().getString(R.string.take_from_album), ActionSheet.ActionItemStyle.SkyBlue, takeListener);
        asheet.addItem(deleteItem);
        asheet.addItem(takeItem);
        asheet.build().show();
    }

    private void bindClickListeners(ViewGroup view) {
        view.findViewById(R.id.editUserIcon).setOnClickListener(this);
        view.findViewById(R.id.editUserUid).setOnClickListener(this);
        view.findViewById(R.id.editUserSex).setOnClickListener(this);
        view.findViewById(R.id.editUserSign).setOnClickListener(this);
        view.findViewById(R.id.ll_edit_identy).setOnClickListener(this);
        view.findViewById(R.id.editUserHobby).setOnClickListener(this);
        view.findViewById(R.id.editUserConstellation).setOnClickListener(this);
    }

    /**
     * Editor rows open FragmentBindActivity as a new task, passing a tag id under resId.
     * showUserInfo in onResume redraws nickname, signature, hobby and avatar on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editUserIcon: {
                Intent fragmentSection = new Intent(getBaseActivity(), FragmentBindActivity.class);
                fragmentSection.putExtra("resId", R.id.tag_modify_usericon);
                fragmentSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fragmentSection);
            }
            break;
            case R.id.editUserNickName: {
                // A null auth record allows editing. The editor is blocked only when
                // getXiaozhuAuth() returns exactly 3.
                if (UserSession.getUserAuths() != null && UserSession.getUserAuths().getXiaozhuAuth() == 3) {
                    showToast("已认证,不能修改昵称");
                } else {
                    Intent fragmentSection = new Intent(getBaseActivity(), FragmentBindActivity.class);
                    fragmentSection.putExtra("resId", R.id.tag_modify_nickname);
                    fragmentSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(fragmentSection);
                }
            }
            break;

            case R.id.editUserUid:
                // Copies the displayed uid text, which loadData set from UserSession.uid.
                copyToClipboard(pigIdText.getText().toString());
                break;

            case R.id.editUserSex:
                showSexPopup();
                break;
            case R.id.editUserConstellation: {
                showConstellationPicker(v);
            }
            break;
            case R.id.editUserHobby: {
                Intent fragmentSection = new Intent(getBaseActivity(), FragmentBindActivity.class);
                fragmentSection.putExtra("resId", R.id.tag_modify_hobby);
                fragmentSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fragmentSection);
            }
            break;
            case R.id.editUserSign: {
                Intent fragmentSection = new Intent(getBaseActivity(), FragmentBindActivity.class);
                fragmentSection.putExtra("resId", R.id.tag_modify_signature);
                fragmentSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fragmentSection);
            }
            break;
            case R.id.ll_edit_identy:
                // Without a stored mobile number the user is offered BindMobileFragment first.
                // With one, the audit status is fetched before choosing a screen.
                if (TextUtils.isEmpty(UserSession.mobile)) {
                    identityDialog = new IdentityDialog.Builder(getActivity()).setTitle("提示")
                            .setMessage("您还未认证过手机号，请先认证手机")
                            .setOkButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    identityDialog.dismiss();
                                    navigator.startFragment(BindMobileFragment.class, null, true);
                                }
                            })
                            .setCancelButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    identityDialog.dismiss();
                                }
                            })
                            .build();
                    identityDialog.show();
                } else {
                    checkAuthAndNavigate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示星座选择器
     */
    private void showConstellationPicker(View v) {
        // The picker and its option list are built once and reused by later calls. Options come
        // from the constellation string array in array order, so the selected position indexes
        // that same list.
        if (constellationPicker == null) {
            constellationPicker = new OptionsPicker(getBaseActivity());
            final ArrayList<String> constellations = new ArrayList<String>();

            String[] arrays = getResources().getStringArray(R.array.constellation);
            for (int i = 0; i < arrays.length; i++) {
                constellations.add(arrays[i]);
            }
            constellationPicker.setPicker(constellations);
            constellationPicker.setTitle("选择星座");
            constellationPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int position, int options2, int options3) {
                    // The label changes before the request returns. Both failure callbacks put
                    // back the value still held in UserSession.
                    constellationText.setText(constellations.get(position));
                    final String selected = constellations.get(position);
                    // On success, HOBBY_OR_CONSTELLATION_CHANGED refreshes the hobby and
                    // constellation labels through onLiveEvent.
                    UserRequest.updConstellation(constellations.get(position), new UserRequest.CallBack() {
                        @Override
                        public void success(Object result) {
                            UserSession.setConstellation(selected);
                            Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.HOBBY_OR_CONSTELLATION_CHANGED));
                        }

                        @Override
                        public void neterror(int code, String errMsg) {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            constellationText.setText(StringUtils.isEmpty(UserSession.constellation) ? "懒猪座" : UserSession.constellation);

                        }

                        @Override
                        public void error(int code) {

                            Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                            constellationText.setText(StringUtils.isEmpty(UserSession.constellation) ? "懒猪座" : UserSession.constellation);
                        }
                    });

                }
            });
        }
        constellationPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Audit status 0 opens IdentyAuthenticationFragment. Any other status opens
     * IdentyStatusFragment with the status and cause in the bundle. A null result, a network error
     * or an error code leaves the screen unchanged.
     */
    private void checkAuthAndNavigate() {
        /**检测认证接口**/
        AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    AuthStatusBean authStatus = (AuthStatusBean) result;
                    if (authStatus.getAuditStatus() == 0) {
                        navigator.startFragment(IdentyAuthenticationFragment.class, null, true);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("auditStatus", authStatus.getAuditStatus());
                        bundle.putString("cause", authStatus.getCause());
                        navigator.startFragment(IdentyStatusFragment.class, bundle, true);
                    }
                }
            }

            @Override
            public void neterror(int code, String errMsg) {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    private void copyToClipboard(String msg) {
        // Uses the text-only android.text.ClipboardManager, so a plain string is set.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msg); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
        Toast.makeText(getActivity(), msg + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * The popup is shown whether toggleSexPopup built a new one or dismissed an existing one.
     * After a selection or cancel the field is null, so the next tap builds a fresh popup.
     */
    private void showSexPopup() {
        toggleSexPopup();
        sexPopup.showAtLocation(portalRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void toggleSexPopup() {
        if (sexPopup != null) {
            sexPopup.dismiss();
        } else {
            createSexPopup();
        }

    }

    private void createSexPopup() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.item_pop_change_sex, null, false);
        // The last argument makes the window focusable, so it takes input while shown.
        sexPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View menTv = popupView.findViewById(R.id.tvMale);
        View womenTv = popupView.findViewById(R.id.tvFemale);
        menTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(SEX_MALE);
            }
        });
        womenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(0);
            }
        });
        popupView.findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup = null;
                }
            }
        });
        // Runs for touches on the popup layout that no child view consumed. It dismisses and drops
        // the popup, and returning false leaves the event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup = null;
                }
                return false;
            }
        });
    }

    /**
     * Dismisses and drops the popup before the request, so the choice cannot be tapped twice from
     * the same window. On failure only a toast appears and UserSession and the label stay
     * unchanged.
     */
    private void updateSex(final int sex) {
        if (sexPopup != null && sexPopup.isShowing()) {
            sexPopup.dismiss();
            sexPopup = null;
        }
        ModifyUserInfoRequest.updateUserInfo("user/sex", "sex", sex + "", new ModifyUserInfoRequest.CallBack() {
            @Override
            public void success(Object result) {
                // The session is set to 1 for SEX_MALE and 0 for anything else, which matches the
                // values sent to the server.
                UserSession.setSex((sex == SEX_MALE ? 1 : 0));
                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                // SEX_CHANGED re-renders the sex label from UserSession.
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.SEX_CHANGED));
            }

            @Override
            public void neterror(int code, String errMsg) {
                Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code) {
                Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is on the bus only from onResume to onPause, so onLiveEvent runs only while
        // it is resumed.
        ClientHolder.getClient().register(this);
        LogUtils.logInfo("EditPortalFragment", "onResume");
        showUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_portal;
    }

    // 0: avatar, 1: nickname, 2: signature, 3: sex, 36: hobby / constellation
    @Subscribe
    public void onLiveEvent(LiveEvent event) {
        // Every branch reads the new value from UserSession rather than from the event. The sender
        // must therefore update the session before posting.
        if (event.type == LiveEvent.NICKNAME_CHANGED) {
            nicknameText.setText(UserSession.nickname);
        } else if (event.type == LiveEvent.SIGNATURE_CHANGED) {
            if (UserSession.signature == null) {
                signText.setText("编辑个性签名");
            } else {
                signText.setText(UserSession.signature);
            }
        } else if (event.type == LiveEvent.SEX_CHANGED) {
            if (UserSession.sex == 1) {
                sexText.setText("男");
                sexText.setTextColor(Color.rgb(81, 193, 207));
                sexText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_man), null, null, null);
            } else {
                sexText.setText("女");
                sexText.setTextColor(Color.rgb(255, 138, 128));
                sexText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_woman), null, null, null);
            }
        } else if (event.type == LiveEvent.AVATAR_CHANGED) {

            String localAvatarUri = LocalDataStore.getInstance().getAvatarUri();
            Bitmap bitmap = null;
            // Unlike showUserInfo, only null falls back to the remote URL here.
            if (localAvatarUri != null) {
                try {
                    bitmap = decodeLocalAvatar(localAvatarUri);
                    avatarView.setImageBitmap(BitmapUtil.roundCorners(bitmap, 120));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.logInfo(this, " Me.livimage  : " + UserSession.headImage);
                Picasso.with(getActivity()).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(avatarView);
            }
        } else if (event.type == LiveEvent.HOBBY_OR_CONSTELLATION_CHANGED) {
            // Empty values are skipped, so clearing hobby or constellation leaves the previous
            // text on screen.
            if (!StringUtils.isEmpty(UserSession.hobby)) {
                hobbyText.setText(UserSession.hobby);
            }
            if (!StringUtils.isEmpty(UserSession.constellation)) {
                constellationText.setText(UserSession.constellation);
            }
        }
    }

    /**
     * Handles only picker results with RESULT_OK. The grid is changed at once to show the local
     * file, then the file is uploaded, and the upload callback either replaces the placeholder
     * with the server's record or rolls it back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("QQSSOw", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {

                selectedPaths = data.getStringArrayListExtra("select_result");
                String photoStr = null;
                String filePath = null;
                for (String path : selectedPaths) {
                    filePath = path;
                    photoStr = "file://" + path;
                    LogUtils.logInfo("pig_album", "filePath : " + filePath);
                }

                // Snapshot of the entry being replaced, taken before the list changes, so a failed
                // upload can put it back.
                final PhotoAlbum replacedAlbum = !addingPhoto && editIndex != -1 && photoAlbums != null
                        && photoAlbums.size() > editIndex ? photoAlbums.get(editIndex) : null;
                if (addingPhoto) {
                    PhotoAlbum photoAlbum = new PhotoAlbum();
                    photoAlbum.setPhotoUrl(photoStr);
                    photoAlbum.setPhotoThumbUrl(photoStr);
                    if (photoAlbums == null) {
                        photoAlbums = new ArrayList<>();
                    }
                    photoAlbums.add(photoAlbum);
                } else if (editIndex != -1 && photoAlbums != null && photoAlbums.size() > editIndex) {
                    // The placeholder keeps the replaced entry's id. The success handler can then
                    // match the server record to this slot by id.
                    PhotoAlbum pendingAlbum = new PhotoAlbum();
                    pendingAlbum.setId(photoAlbums.get(editIndex).getId());
                    pendingAlbum.setPhotoUrl(photoStr);
                    pendingAlbum.setPhotoThumbUrl(photoStr);
                    photoAlbums.set(editIndex, pendingAlbum);
                }
                // Refreshing here shows the local image while the upload is still running.
                photoAdapter.notifyDataSetChanged();
                LogUtils.logInfo("pig_photoAlbum", "photo str : " + photoStr);
                File file = new File(filePath);
                ImageUploader uploader = ImageUploader.getInstance();
                uploader.setListener(new ImageUploader.UploadListener() {
                    @Override
                    public void onResult(View view, int resultCode, String msg) {
                        LogUtils.logInfo("pig_photoAlbum", "photoAlbum upload res : " + msg);
                        // Only result code 1 with a JSON body whose code is 200 and which holds
                        // data.album updates the list. A JSON parse error is only logged and
                        // leaves the placeholder in place.
                        if (resultCode == 1) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(msg.toString());

                                if (jsonObject != null && jsonObject.optInt("code") == 200) {
                                    JSONObject object = jsonObject.optJSONObject("data").optJSONObject("album");
                                    if (object != null) {

                                        PhotoAlbum photoAlbum = new PhotoAlbum();
                                        photoAlbum.setPhotoUrl(object.optString("photoUrl"));
                                        photoAlbum.setFileName(object.optString("fileName"));
                                        photoAlbum.setId(object.optInt("id"));
                                        photoAlbum.setPhotoThumbUrl(object.optString("photoThumbUrl"));
                                        photoAlbum.setUid(object.optLong("uid"));
                                        if (photoAlbums != null) {
                                            // replace the album with the same id, otherwise the last (pending) one
                                            boolean found = false;
                                            for (int i = 0; i < photoAlbums.size(); i++) {
                                                // Example: replacing the photo with id 17 returns id
                                                // 17, which matches its slot. A new photo's id
                                                // matches nothing, so it overwrites the placeholder
                                                // appended last.
                                                if (photoAlbums.get(i).getId() == photoAlbum.getId()) {
                                                    photoAlbums.set(i, photoAlbum);
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                photoAlbums.set(photoAlbums.size() - 1, photoAlbum);
                                            }
                                        } else {
                                            photoAlbums = new ArrayList<>();
                                            photoAlbums.add(photoAlbum);
                                        }
                                        UserSession.setPhotoAlbums(photoAlbums);
                                        // Refresh and ALBUMS_CHANGED go through handler, so the
                                        // adapter is notified on handler's looper rather than on
                                        // the uploader's callback thread.
                                        handler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {
                                showToast(msg);
                                // Rollback: an add drops the appended placeholder, and a replace
                                // restores the original entry at editIndex. Any exception from
                                // this is caught and logged.
                                if (addingPhoto) {
                                    photoAlbums.remove(photoAlbums.size() - 1);
                                } else if (replacedAlbum != null) {
                                    photoAlbums.set(editIndex, replacedAlbum);
                                }
                                handler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The progress dialog is dismissed after success, failure and a JSON error
                        // alike.
                        handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                    }

                    @Override
                    public void onProgress(View view, int progress) {
                    }

                    @Override
                    public void onStart(View view, int resultCode) {
                        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    }
                });
                // The pid is empty when appending and the existing photo's id when replacing.
                String pid = "";
                if (!addingPhoto && editIndex != -1 && photoAlbums.size() > editIndex) {
                    pid = photoAlbums.get(editIndex).getId() + "";
                }
                LogUtils.logInfo("pig_album", "pid : " + pid);
                // The file is sent under the form field photo with compression on, and the pid
                // parameter selects append or replace.
                uploader.setUrl("user/photo/upload ").addParam("pid", pid)
                        .setCompressEnabled(true)
                        .uploadImage(file, "photo");
            }
        }

    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTIFY_ADAPTER:
                    // Every album refresh also posts ALBUMS_CHANGED for other subscribers.
                    photoAdapter.notifyDataSetChanged();
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.ALBUMS_CHANGED));
                    break;
                case MSG_SHOW_PROGRESS:
                    // Shown when the uploader reports onStart.
                    showProgressDialog(-1, true);
                    break;
                case MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

}
