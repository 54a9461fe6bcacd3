// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library.ImagePreview): only the members
// the app calls. start() shows the images full screen in a Dialog holding a ViewPager2 of
// ImageViews loaded with Glide, with the "n/N" indicator, click-to-close, long click and page
// callbacks. Drag-to-close, the close and download buttons and the folder name are kept as
// settings only (the app turns the buttons off).
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

public class ImagePreview {

    public static final int PROGRESS_THEME_CIRCLE_TEXT = R.layout.sh_default_progress_layout;

    public enum LoadStrategy {
        Default, AlwaysOrigin, AlwaysThumb, NetworkAuto, Auto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private int mIndex;
    private final List<String> mImageList = new ArrayList<>();
    private LoadStrategy mLoadStrategy = LoadStrategy.Default;
    private String mFolderName = "Download";
    private int mZoomTransitionDuration = 200;
    private boolean mEnableClickClose = true;
    private boolean mEnableDragClose;
    private boolean mEnableUpDragClose;
    private boolean mShowCloseButton;
    private boolean mShowDownButton = true;
    private boolean mShowIndicator = true;
    private int mErrorPlaceHolder;
    private int mProgressLayoutId;
    private OnOriginProgressListener mProgressListener;
    private OnBigImageLongClickListener mLongClickListener;
    private OnBigImagePageChangeListener mPageChangeListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(@NonNull Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ImagePreview setImageList(@NonNull List<String> imageList) {
        mImageList.clear();
        mImageList.addAll(imageList);
        return this;
    }

    /**
     * The strategy is only stored and is never read by start(), which loads each string as given
     * with Glide. The library uses it to choose between loading the thumbnail or the original
     * image.
     */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        mLoadStrategy = loadStrategy;
        return this;
    }

    /**
     * The folder is only stored, because this stub has no download button. The library saves
     * downloaded images into this folder.
     */
    public ImagePreview setFolderName(@NonNull String folderName) {
        mFolderName = folderName;
        return this;
    }

    /**
     * The duration is only stored, because pages here are plain ImageViews with no zoom. The
     * library applies it to the zoom animation of its zoomable image views.
     */
    public ImagePreview setZoomTransitionDuration(int duration) {
        mZoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        mEnableClickClose = enable;
        return this;
    }

    /**
     * The drag-to-close settings here and below are only stored. In this stub no drag gesture
     * closes the dialog, unlike the library, where dragging the image closes the preview.
     */
    public ImagePreview setEnableDragClose(boolean enable) {
        mEnableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        mEnableUpDragClose = enable;
        return this;
    }

    /**
     * The close and download settings here and below are only stored, and start() never adds
     * either button. The library shows them when they are set.
     */
    public ImagePreview setShowCloseButton(boolean show) {
        mShowCloseButton = show;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        mShowDownButton = show;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        mShowIndicator = show;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        mErrorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setProgressLayoutId(int layoutId, OnOriginProgressListener listener) {
        mProgressLayoutId = layoutId;
        mProgressListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        mLongClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        mPageChangeListener = listener;
        return this;
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * This stub shows a full-screen Dialog over the found Activity. The library instead starts its
     * own preview Activity.
     */
    public void start() {
        Activity activity = findActivity(mContext);
        if (activity == null) throw new IllegalArgumentException("You must call 'setContext(Context context)' with an Activity first!");
        if (mImageList.isEmpty()) throw new IllegalArgumentException("Do you forget to call 'setImageList(List<String> imageList)' ?");
        if (mIndex < 0 || mIndex >= mImageList.size()) throw new IllegalArgumentException("index out of range");
        final List<String> images = new ArrayList<>(mImageList);
        final OnOriginProgressListener progressListener = mProgressListener;
        final OnBigImageLongClickListener longClickListener = mLongClickListener;
        final OnBigImagePageChangeListener pageListener = mPageChangeListener;
        final int progressLayout = mProgressLayoutId;
        final int errorPlaceHolder = mErrorPlaceHolder;
        final boolean clickClose = mEnableClickClose;

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(mShowIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ilp.topMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, ilp);

        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout page = new FrameLayout(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (progressLayout != 0) {
                    View progress = LayoutInflater.from(parent.getContext()).inflate(progressLayout, page, false);
                    page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FrameLayout page = (FrameLayout) holder.itemView;
                ImageView image = (ImageView) page.getChildAt(0);
                final View progress = page.getChildCount() > 1 ? page.getChildAt(1) : null;
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                    // The progress listener gets only 0 when a page is bound and 100 when the load
                    // succeeds. The library reports the original image's download progress in
                    // steps.
                    if (progressListener != null) progressListener.progress(progress, 0);
                }
                image.setOnClickListener(clickClose ? v -> dialog.dismiss() : null);
                image.setOnLongClickListener(longClickListener == null ? null
                        : v -> longClickListener.onLongClick(activity, v, holder.getAdapterPosition()));
                Glide.with(activity)
                        .load(images.get(position))
                        .error(errorPlaceHolder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                done(progress);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progress != null && progressListener != null) progressListener.progress(progress, 100);
                                done(progress);
                                return false;
                            }
                        })
                        .into(image);
            }

            private void done(View progress) {
                if (progress == null) return;
                if (progressListener != null) progressListener.finish(progress);
                progress.setVisibility(View.GONE);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
                if (pageListener != null) pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
        pager.setCurrentItem(mIndex, false);
        indicator.setText((mIndex + 1) + "/" + images.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
