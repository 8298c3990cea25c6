/*
 * Wraps one RecyclerView item view and offers fluent setters. Each setter finds a child view by
 * id, applies one property and returns the holder so calls can be chained. Every setter goes
 * through findViewCached, which remembers each id-to-view lookup in a SparseArray, so rebinding a
 * recycled item skips repeated findViewById walks. A holder is built around an existing view or by
 * inflating a layout against a parent without attaching it. The stored Context is used only to
 * resolve color resources.
 */
package com.callavo.pigtv.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Per-holder cache of child views keyed by view id. It is filled lazily and never cleared, so
     * it matches the item only while the item's view tree stays the same.
     */
    private SparseArray<View> views;
    private View rootView;
    private Context context;


    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        views = new SparseArray<View>();
    }

    public static CommonViewHolder fromView(Context context, View item) {
        return new CommonViewHolder(context, item);
    }

    public static CommonViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // passed only so the layout root's layout params are resolved against it.
        View container = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, container);
    }

    /**
     * Returns the cached child for the id, or calls findViewById on a miss and stores the result.
     * A missing id stores null, and SparseArray.get cannot tell a stored null from an absent key,
     * so that id is searched again on every call. The cast is unchecked: the caller's target type
     * decides T, so a view of the wrong type fails with ClassCastException at the caller's
     * assignment.
     */
    public <T extends View> T findViewCached(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public CommonViewHolder setText(int viewId, String value) {
        TextView view = findViewCached(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findViewCached(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findViewCached(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }


    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findViewCached(viewId);
        view.setImageDrawable(drawable);
        return this;
    }


    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = findViewCached(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = findViewCached(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findViewCached(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Unlike setTextColor, this takes a color resource id and resolves it to an ARGB value through
     * the holder's Context before applying it.
     */
    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = findViewCached(viewId);
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Lint is silenced because View.setAlpha needs API 11; the else branch covers older devices.
     */
    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewCached(viewId).setAlpha(value);
        } else {
            // A zero-duration AlphaAnimation from value to value, with fillAfter set, keeps the
            // view drawn at that alpha after the animation ends, which gives the same look as
            // setAlpha below API 11.
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findViewCached(viewId).startAnimation(alpha);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findViewCached(viewId);
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder addLinks(int viewId) {
        TextView view = findViewCached(viewId);
        // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the text
        // already present into clickable spans. Call it after setText.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Applies one typeface to any number of TextViews; with no ids it does nothing. The paint
     * flags are OR-ed in, so existing flags such as underline survive and subpixel text
     * positioning is added.
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = findViewCached(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findViewCached(viewId);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = findViewCached(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // the default max of 100, calling setProgress(150) first would leave 100 even after
        // setMax(200).
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = findViewCached(viewId);
        view.setMax(max);
        return this;
    }

    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = findViewCached(viewId);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = findViewCached(viewId);
        // Same order as setProgressWithMax: the new max is applied first so the rating is not
        // clipped against the previous range.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }


    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = findViewCached(viewId);
        view.setTag(tag);
        return this;
    }

    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findViewCached(viewId);
        // The key must be an application resource id; View.setTag(int, Object) rejects other keys
        // with IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as CheckBox and Switch do; any other view fails the
        // cast.
        Checkable view = findViewCached(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewCached(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findViewCached(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener(int viewId,
                                                   View.OnLongClickListener listener) {
        View view = findViewCached(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
