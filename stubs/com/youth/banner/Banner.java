// Stand-in for the banner library's com.youth.banner.Banner: a ViewPager with one page per image
// given to update(), each shown through the ImageLoader; a click reports the image's index, and
// auto play moves to the next page every few seconds, wrapping to the first.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ImageView per image given to update, drawn by the ImageLoader; a click reports that
 * page's index, and auto play steps every three seconds, jumping from the last page back to the
 * first. Unlike the library, whose Banner is a FrameLayout holding a ViewPager, this stub is the
 * ViewPager itself.
 */
public class Banner extends ViewPager {
    private static final long DELAY_MS = 3000;

    private final List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (mImageLoader != null) {
                    mImageLoader.displayImage(container.getContext(), mImages.get(position), imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    /** Shows these images from the first. */
    public void update(List<?> imageUrls) {
        mImages.clear();
        mImages.addAll(imageUrls);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    public void startAutoPlay() {
        removeCallbacks(mNext);
        postDelayed(mNext, DELAY_MS);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNext);
    }
}
