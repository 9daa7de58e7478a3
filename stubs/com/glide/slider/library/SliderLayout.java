// Stand-in for the image-slider library, which is not served here (see README).
package com.glide.slider.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;

// Shows one slide at a time, loaded with Glide, and moves to the next every duration; a touch
// pauses the cycling when stopCyclingWhenTouch(true) was called. Transformers, indicators and
// description animations are taken but not drawn.
public class SliderLayout extends FrameLayout {
    public enum Transformer { RotateDown }

    public enum PresetIndicators { Center_Bottom }

    public final List<DefaultSliderView> slides = new ArrayList<>();
    private int current = -1;
    private final ImageView image;
    private final ProgressBar progress;
    private long duration = 4000;
    private boolean stopWhenTouch;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addSlider(DefaultSliderView slide) {
        slides.add(slide);
        if (current < 0) {
            show(0);
        }
    }

    public void removeAllSliders() {
        removeCallbacks(next);
        slides.clear();
        current = -1;
    }

    private void show(int index) {
        removeCallbacks(next);
        current = index % slides.size();
        DefaultSliderView slide = slides.get(current);
        progress.setVisibility(slide.progressBarVisible ? VISIBLE : GONE);
        Glide.with(getContext()).load(slide.url).apply(slide.requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(GONE);
                        return false;
                    }
                }).into(image);
        postDelayed(next, duration);
    }

    /**
     * Does nothing here, unlike the library, which sets its pager's page-change animation.
     */
    public void setPresetTransformer(Transformer transformer) {
    }

    /**
     * Does nothing here, unlike the library, which shows its page indicator at the chosen spot.
     */
    public void setPresetIndicator(PresetIndicators indicator) {
    }

    /**
     * Does nothing here, unlike the library, which plays this animation on each slide's
     * description.
     */
    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (current >= 0) {
            show(current);
        }
    }

    public void stopCyclingWhenTouch(boolean stop) {
        stopWhenTouch = stop;
    }

    /**
     * Touches here only pause and resume the timer and never change the slide, unlike the library,
     * where a swipe moves its pager between slides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!stopWhenTouch || current < 0) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            postDelayed(next, duration);
        }
        return false;
    }
}
