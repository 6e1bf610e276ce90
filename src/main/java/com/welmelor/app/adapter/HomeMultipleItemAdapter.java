/*
 * Binds the home-screen feed: the constructor ties each item type number to a layout, and convert
 * sends each row to the bind method for that number. The bind methods fill in text and images,
 * build nested horizontal RecyclerViews with their own adapters, and wire clicks that open H5
 * pages through H5Utils. Cart taps from product rows go through optCart to the OnCartListener set
 * by setOnNumberListener, and they are dropped while none is set. Two fields are shared by every
 * row: one CountDownTimer, which each seckill bind cancels and replaces, and switchI, the index of
 * the group the switch row currently shows.
 */
package com.welmelor.app.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.HomeDiscount;
import com.welmelor.app.entity.HomeMultipleItem;
import com.welmelor.app.entity.HomePromotion;
import com.welmelor.app.entity.HomeTrade;
import com.welmelor.app.entity.HomeViewPoses;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.CartCounter;
import com.welmelor.app.ui.SquareLayout;
import com.welmelor.app.utils.GlideRoundTransform;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.ImageLoader;
import com.welmelor.common.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class HomeMultipleItemAdapter extends BaseMultiItemQuickAdapter<HomeMultipleItem, BaseViewHolder> {

    /**
     * The one seckill countdown for the whole adapter; bindDData cancels the old timer before it
     * assigns a new one, so at most one timer created here runs at a time.
     */
    private CountDownTimer timer;
    /**
     * Gets the cart add and remove requests from optCart; it is null until setOnNumberListener is
     * called, and until then cart taps do nothing.
     */
    private OnCartListener listener;
    /**
     * Index into the switch row's viewPoses of the group now shown; it lives on the adapter, not
     * the item, so it survives rebinding and is reset to 0 whenever it is past the end of the
     * list.
     */
    private int switchI = 0;

    /**
     * Each number passed to addItemType must match a case in convert, so a new row type needs both
     * a layout registration here and a bind branch there.
     */
    public HomeMultipleItemAdapter(List<HomeMultipleItem> data) {
        super(data);
        addItemType(1, R.layout.fragment_home_a);
        addItemType(4, R.layout.fragment_home_d);
        addItemType(6, R.layout.fragment_home_f);
        addItemType(7, R.layout.fragment_home_g);
        addItemType(8, R.layout.fragment_home_h);
        addItemType(13, R.layout.fragment_home_merchant);
        addItemType(0, R.layout.fragment_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultipleItem item) {
        // The holder's view type is the item type the base adapter matched to a registered layout,
        // so these cases use the same numbers as the constructor.
        int itemViewType = helper.getItemViewType();

        switch (itemViewType) {
            case 1:
                bindAData(helper, item);
                break;
            case 4:
                bindDData(helper, item);
                break;
            case 6:
                bindFData(helper, item);
                break;
            case 7:
                bindGData(helper, item);
                break;
            case 8:
                bindHData(helper, item);
                break;
            case 13:
                bindMerchantData(helper, item);
                break;
            // Any other type, including 0 for the empty layout, goes to a bind method that sets
            // nothing.
            default:
                bindEmptyData(helper, item);
                break;
        }
    }

    /**
     * Binds one product row: the title, description, delivery date, sold count, stock, prices, a
     * coloured promotion tag, the cart controls, up to three images and a sold-out overlay.
     * Tapping the row opens the group page for GROUP items and the goods detail page otherwise,
     * with 0 as the promotion argument.
     */
    private void bindHData(BaseViewHolder helper, HomeMultipleItem item) {
        HomeTrade homeTrade = item.getHomeTrade();
        String promotionCode = homeTrade.getPromotionCode();
        View top = helper.getView(R.id.rl_home_h_top);
        top.setVisibility(item.isShowTop() ? View.VISIBLE : View.GONE);

        View parent = helper.getView(R.id.ll_home_h_parent);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("GROUP".equals(promotionCode)) {
                    toGroup(homeTrade);
                } else {
                    H5Utils.toH5Activity(H5Utils.getGoodsDetail(homeTrade.getPlid(), homeTrade.getTradeId(),0));
                }
            }
        });
        // The delivery date is expected as year-month-day and is rewritten as month and day; if
        // parsing throws a ParseException, the raw string is shown unchanged.
        String deliveryTime = homeTrade.getDeliveryDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date parse = sdf.parse(deliveryTime);
            sdf = new SimpleDateFormat("MM月dd日");
            deliveryTime = sdf.format(parse);
        } catch (ParseException e) {
        }

        int quantity = homeTrade.getQuantity();

        helper.setText(R.id.tv_home_h_title, homeTrade.getTradeName())
                .setText(R.id.tv_home_h_desc, homeTrade.getDescription())
                .setText(R.id.tv_home_h_delivery, String.format(mContext.getString(R.string.string_delivery_date), deliveryTime))
                .setText(R.id.tv_home_h_selled, String.format(mContext.getString(R.string.string_already_sell_num), "" + homeTrade.getSold()))
                .setText(R.id.tv_home_h_stock, String.format(mContext.getString(R.string.string_stock_num), "" + quantity))
                .setText(R.id.tv_home_h_promote_price, homeTrade.getPromotionPrice())
                .setText(R.id.tv_home_h_price, Utils.getPrice(homeTrade.getPrice()));

        // Strikes through the original price; setFlags replaces all paint flags, so anti-aliasing
        // is set again in the same call.
        TextView priceTv = helper.getView(R.id.tv_home_h_price);
        priceTv.getPaint().setAntiAlias(true);
        priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        TextView promotionTv = helper.getView(R.id.tv_home_h_promote);
        // Chooses the tag text and colour resource from promotionCode; any code not listed, null
        // included, falls back to the hot-goods label and colour.
        int color;
        if ("QIANGGOU".equals(promotionCode)) {
            promotionTv.setText(R.string.QIANGGOU);
            color = R.color.orange2;
        } else if ("ZJCX".equals(promotionCode)) {
            promotionTv.setText(R.string.ZJCX);
            color = R.color.red;
        } else if ("MANJCX".equals(promotionCode)) {
            promotionTv.setText(R.string.MANJCX);
            color = R.color.red3;
        } else if ("MAIZENGCX".equals(promotionCode)) {
            promotionTv.setText(R.string.MAIZENGCX);
            color = R.color.red2;
        } else if ("GROUP".equals(promotionCode)) {
            promotionTv.setText(R.string.GROUP);
            color = R.color.red4;
        } else{
            promotionTv.setText(R.string.HOTGOODS);
            color = R.color.red5;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(mContext, color));
        // setCornerRadii takes x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so this rounds only the top-left and bottom-right corners by 4dp.
        float rdius = ConvertUtils.dp2px(4);
        gradientDrawable.setCornerRadii(new float[]{rdius, rdius,0,0,rdius,rdius,0,0});
        promotionTv.setBackground(gradientDrawable);

        CartCounter cart_counter = helper.getView(R.id.cart_counter);
        TextView tvAdd = helper.getView(R.id.tv_home_h_add);
        tvAdd.setText(R.string.add_shopping_cart);
        // The button turns grey when stock is below 1 and red otherwise; this is set before the
        // group branch, so both kinds of item share it.
        tvAdd.setBackground(ContextCompat.getDrawable(mContext, quantity < 1? R.drawable.shape_send_grey: R.drawable.shape_send_red));

        // Group items hide the counter with INVISIBLE, which keeps its space in the layout, and
        // relabel the button as a group-buy action.
        if ("GROUP".equals(promotionCode)) {
            cart_counter.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            tvAdd.setText(R.string.group_now);
            // An out-of-stock group item shows the toast when the button is clicked instead of
            // opening the group page.
            tvAdd.setOnClickListener(v -> {
                if (quantity < 1) {
                    ToastUtils.showShort(R.string.stock_not_enough);
                    return;
                }
                toGroup(homeTrade);
            });
        } else {

            // Non-group items show the cart counter once the trade is in the cart, and the add
            // button only while its cart quantity is 0.
            int shoppingCartQuantity = homeTrade.getShoppingCartQuantity();
            cart_counter.updateGoodsNumber(shoppingCartQuantity);
            //如果商品没有购物车数量，就在首页显示
            tvAdd.setVisibility(shoppingCartQuantity > 0? View.GONE: View.VISIBLE);
            cart_counter.setVisibility(shoppingCartQuantity > 0? View.VISIBLE: View.GONE);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding works only while the cart holds fewer than the stock: with stock 5
                    // and cart 5 the toast shows, with cart 4 optCart("1") is sent. Both values
                    // are captured when the row is bound.
                    if (shoppingCartQuantity >= quantity) {
                        ToastUtils.showShort(R.string.stock_not_enough);
                    } else {
                        optCart("1", homeTrade);
                    }
                }
            });

            cart_counter.setOnNumberListener(new CartCounter.OnNumberListener() {
                @Override
                public void addNumber() {
                    if (shoppingCartQuantity >= quantity) {
                        ToastUtils.showShort(R.string.stock_not_enough);
                    } else {
                        optCart("1", homeTrade);
                    }
                }

                @Override
                public void subNumber() {
                    // Decrease requests send "0" with no lower-bound check here.
                    optCart("0", homeTrade);
                }
            });
        }

        LinearLayout imgParent = helper.getView(R.id.ll_home_h_img);
        List<String> imgs = homeTrade.getPicUrls();

        // A null or empty image list hides the whole image strip.
        if (ObjectUtils.isNotEmpty(imgs)) {
            imgParent.setVisibility(View.VISIBLE);
            // Cuts the list returned by getPicUrls down to three entries by removing from the end,
            // to match the three image slots in the layout.
            while (imgs.size() > 3) {
                imgs.remove(imgs.size() - 1);
            }

            // Slots past the image count are made INVISIBLE rather than GONE, so the images that
            // remain keep their positions: with 2 URLs, slots 0 and 1 show and slot 2 is blank.
            for (int j = 0; j < 3; j++) {
                if (j < imgs.size()) {
                    imgParent.getChildAt(j).setVisibility(View.VISIBLE);
                } else {
                    imgParent.getChildAt(j).setVisibility(View.INVISIBLE);
                }
            }

            for (int j = 0; j < imgs.size(); j++) {
                ImageView childAt = (ImageView) imgParent.getChildAt(j);
                Timber.d("bindHData: "+imgs.get(j));
                ImageLoader.loadWelmeLorImage(imgs.get(j), childAt);
            }
        } else {
            imgParent.setVisibility(View.GONE);
        }

        // The sold-out overlay shows only when stock is 0 or below.
        LinearLayout imgEnd = helper.getView(R.id.ll_home_h_img_end);
        imgEnd.setVisibility(quantity <= 0? View.VISIBLE: View.INVISIBLE);

        if (quantity <= 0) {
            if (ObjectUtils.isNotEmpty(imgs)) {
                // Shows one overlay child per displayed image, at most three, so the overlays line
                // up with the visible image slots.
                int size = Math.min(imgs.size(), 3);

                for (int j = 0; j < size; j++) {
                    imgEnd.getChildAt(j).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the group page from the promotion id and plid, passes it through getNewH5Url, and
     * opens it with toH5ActivityUrl instead of toH5Activity.
     */
    private void toGroup(HomeTrade homeTrade) {
        H5Utils.toH5ActivityUrl(H5Utils.getNewH5Url(H5Utils.getGroupDetail(homeTrade.getPromotionId(),homeTrade.getPlid())));
    }

    /**
     * Binds a store row: its name, description, goods and order totals, logo, delivery label,
     * promotion and coupon summaries, and a horizontal list of its goods. Tapping the row opens
     * the store page.
     */
    private void bindMerchantData(BaseViewHolder helper, HomeMultipleItem item) {
        View ivTop = helper.getView(R.id.iv_home_marchant_top);
        ivTop.setVisibility(item.isShowTop()? View.VISIBLE: View.GONE);

        helper.setText(R.id.tv_home_marchant_name, item.getName())
                .setText(R.id.tv_home_marchant_desc,item.getSjms())
                .setText(R.id.tv_home_marchant_good_num,String.format(mContext.getString(R.string.string_total_goods_and_already_sell),item.getTradeSum()+"",item.getOrderSum()+""));

        ImageView ivLogo =  helper.getView(R.id.iv_home_marchant);
        Glide.with(mContext).load(Utils.getImageUrl(item.getLogo())).into(ivLogo);

        TextView tvDelivery = helper.getView(R.id.tv_home_marchant_delivery);

        helper.getView(R.id.rl_home_merchant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Utils.toH5Activity(H5Utils.getMerchant(item.getPlid(), item.getId()));
            }
        });

        LinearLayout cxLl = helper.getView(R.id.ll_home_marchant_promotion);
        TextView tvCx  = helper.getView(R.id.tv_home_marchant_promotion);
        LinearLayout quanLl = helper.getView(R.id.ll_home_marchant_discount);
        TextView tvQuan  = helper.getView(R.id.tv_home_marchant_discount);

        // Recycled views may still have the label hidden from an earlier row, so it is made
        // visible first and hidden again only when there is nothing to show.
        tvDelivery.setVisibility(View.VISIBLE);
        String storeMode = item.getDeliveryType();
        String deliveryDate = "";

        // deliveryType "1" is next-day delivery and "2" is alternate-day delivery; "3" lists
        // weekdays from deliveryWeek, and any other value, or "3" with no weekdays, hides the
        // label.
        if ("1".equals(storeMode)) {
            deliveryDate = StringUtils.getString(R.string.next_day_delivery);
        } else if ("2".equals(storeMode)) {
            deliveryDate = StringUtils.getString(R.string.alternate_day_delivery);
        } else if ("3".equals(storeMode)){
            String deliveryWeek = item.getDeliveryWeek();
            if (!TextUtils.isEmpty(deliveryWeek)) {
                deliveryDate = getDeliveryWeek(deliveryWeek);
                // Caps the weekday text at 8 characters: an 11-character joined string becomes its
                // first 8 characters followed by "...".
                if (deliveryDate.length() > 8) {
                    deliveryDate = deliveryDate.substring(0, 8) + "...";
                }
            } else {
                tvDelivery.setVisibility(View.INVISIBLE);
            }
        } else {
            tvDelivery.setVisibility(View.INVISIBLE);
        }

        tvDelivery.setText(deliveryDate);

        List<HomePromotion> promotionList = item.getPromotionList();
        String yhmj = "";
        // Joins the non-empty promotion names with ", ". Blank entries are removed from the list
        // and j steps back, so the element that moved into slot j is still checked: names A,
        // blank, B remove index 1, then read B at index 1, giving "A, B".
        if (!ObjectUtils.isEmpty(promotionList)) {
            for (int j = 0; j < promotionList.size(); j++) {
                String promotionName = promotionList.get(j).getPromotionName();
                if (TextUtils.isEmpty(promotionName)) {
                    promotionList.remove(j);
                    j--;
                } else {
                    yhmj += (yhmj.isEmpty()? "": ", ") + promotionName;
                }
            }
        }

        // The promotion line shows only when at least one name survived.
        cxLl.setVisibility(TextUtils.isEmpty(yhmj)? View.GONE: View.VISIBLE);
        tvCx.setText(yhmj);

        List<HomeDiscount> yhqList = item.getYhqList();
        String yhq = "";
        // Builds the coupon names with the same join-and-remove pass, and the coupon line is
        // hidden when no name remains.
        if (!ObjectUtils.isEmpty(yhqList)) {
            for (int j = 0; j < yhqList.size(); j++) {
                String promotionName = yhqList.get(j).getName();
                if (TextUtils.isEmpty(promotionName)) {
                    yhqList.remove(j);
                    j--;
                } else {
                    yhq += (yhq.isEmpty()? "": ", ") + promotionName;
                }
            }
        }

        quanLl.setVisibility(TextUtils.isEmpty(yhq)? View.GONE: View.VISIBLE);
        tvQuan.setText(yhq);

        RecyclerView rv_home_merchant = helper.getView(R.id.rv_home_merchant);
        // A new adapter is built on every bind, so the nested list always shows this store's
        // trades and never those of the row the view last held.
        rv_home_merchant.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        List<HomeTrade> tradeList = item.getTradeList();
        HomeMerchantGoodAdapter adapter = new HomeMerchantGoodAdapter(tradeList);
        rv_home_merchant.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTrade trade = tradeList.get(position);
                // Goods clicks here use the store's plid and the trade's getId, whereas the other
                // rows use the trade's own plid and getTradeId.
                H5Utils.toH5Activity(H5Utils.getGoodsDetail(item.getPlid(), trade.getId(),0));
            }
        });
    }

    /**
     * Turns a comma-separated list of day numbers into day names joined with "、": "1" to "7"
     * become string resources, and any other token is kept as it is, so "1,3" becomes the monday
     * and wednesday strings joined.
     */
    private String getDeliveryWeek(String deliveryWeek) {
        String[] weeks = deliveryWeek.split(",");
        if (!ObjectUtils.isEmpty(weeks)) {
            for (int j = 0; j < weeks.length; j++) {
                if ("1".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.monday);
                } else if ("2".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.tuesday);
                } else if ("3".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.wednesday);
                } else if ("4".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.thursday);
                } else if ("5".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.friday);
                } else if ("6".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.saturday);
                } else if ("7".equals(weeks[j])) {
                    weeks[j] = StringUtils.getString(R.string.weekday);
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Appends every entry except the last with a separator, then adds the last entry alone so
        // the result does not end with "、".
        for (int i = 0; i < weeks.length - 1; i++) {
            stringBuilder.append(weeks[i]);
            stringBuilder.append("、");
        }
        stringBuilder.append(weeks[weeks.length - 1]);
        return stringBuilder.toString();
    }

    /**
     * Binds the banner row: the item image opens the item's link, and the first viewPose's trade
     * list fills a horizontal product list. With no poses nothing is set.
     */
    private void bindAData(BaseViewHolder helper, HomeMultipleItem item) {
        List<HomeViewPoses> poses = item.getViewPoses();
        if (!ObjectUtils.isEmpty(poses)) {
            ImageView ivA = helper.getView(R.id.iv_home_a);
            RecyclerView rvA = helper.getView(R.id.rv_home_a);

            HomeViewPoses homeViewPoses = poses.get(0);

            ImageLoader.loadWelmeLorImage(item.getImgUrl(), ivA);
            ivA.setOnClickListener(v -> {
                H5Utils.toH5Activity(item.getLinkUrl());
            });

            List<HomeTrade> tradeList = homeViewPoses.getTradeList();
            if (!ObjectUtils.isEmpty(tradeList)) {
                rvA.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                HomeAAdapter adapter = new HomeAAdapter(tradeList);
                rvA.setAdapter(adapter);

                adapter.setOnItemClickListener((a, v, position) -> {
                    HomeTrade homeTrade = tradeList.get(position);
                    H5Utils.toH5Activity(H5Utils.getGoodsDetail(homeTrade.getPlid(), homeTrade.getTradeId(),0));
                });
            }
        }
    }

    /**
     * Fills up to five image slots from the poses, each opening its own link; slots past the pose
     * count are left as they were.
     */
    private void bindBData(BaseViewHolder helper, HomeMultipleItem item) {
        List<HomeViewPoses> poses = item.getViewPoses();
        if (!ObjectUtils.isEmpty(poses)) {
            helper.setText(R.id.tv_home_b_title, item.getTitle())
                    .setText(R.id.tv_home_b_desc,item.getDetail());

            ImageView ivB1 = helper.getView(R.id.iv_home_b1);
            ImageView ivB2 = helper.getView(R.id.iv_home_b2);
            ImageView ivB3 = helper.getView(R.id.iv_home_b3);
            ImageView ivB4 = helper.getView(R.id.iv_home_b4);
            ImageView ivB5 = helper.getView(R.id.iv_home_b5);

            List<ImageView> ivList = new ArrayList<>();
            ivList.add(ivB1);
            ivList.add(ivB2);
            ivList.add(ivB3);
            ivList.add(ivB4);
            ivList.add(ivB5);

            // Removes poses past the fifth from the list returned by getViewPoses, so every index
            // used below has an ImageView in ivList.
            while (poses.size() > 5) {
                poses.remove(5);
            }

            for (int i = 0; i < poses.size(); i++) {
                HomeViewPoses homeViewPoses = poses.get(i);
                ImageView imageView = ivList.get(i);
                ImageLoader.loadWelmeLorImage(homeViewPoses.getUrl(), imageView);
                imageView.setOnClickListener(v -> {
                    H5Utils.toH5Activity(homeViewPoses.getLinkUrl());
                });
            }
        }
    }

    /**
     * Binds the seckill row: a rounded banner, a countdown from the first viewPose, and its
     * products in a horizontal list.
     */
    private void bindDData(BaseViewHolder helper, HomeMultipleItem item) {
        ImageView ivSeckill = helper.getView(R.id.iv_home_seckill);

        if (!TextUtils.isEmpty(item.getImgUrl())) {
            ImageLoader.loadWelmeLorImage(item.getImgUrl(), new RequestOptions().centerCrop().transform(new GlideRoundTransform(6)), ivSeckill);
        }

        ivSeckill.setOnClickListener(v -> {
            // An empty link falls back to the "/secKill" route.
            H5Utils.toH5Activity(!TextUtils.isEmpty(item.getLinkUrl())? item.getLinkUrl(): "/secKill");
        });

        List<HomeViewPoses> poses = item.getViewPoses();
        if (!ObjectUtils.isEmpty(poses)) {
            HomeViewPoses homeViewPoses = poses.get(0);

            RecyclerView rvSeckill = helper.getView(R.id.rv_home_seckill);
            TextView tv_seckill_hour = helper.getView(R.id.tv_home_seckill_hour);
            TextView tv_seckill_minute = helper.getView(R.id.tv_home_seckill_minute);
            TextView tv_seckill_second = helper.getView(R.id.tv_home_seckill_second);

            // Remaining time in milliseconds, ticking once per second.
            long countDown = homeViewPoses.getCountDown();

            // Replaces the adapter's single timer, so binding a seckill row again stops the old
            // countdown before starting a new one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new CountDownTimer(countDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the time into hours, minutes and seconds: 3,725,000 ms is 3725 s,
                    // giving hour 1, minutes (3725 - 3600) / 60 = 2, and second 5, shown as "01",
                    // "02", "05".
                    long seconds = millisUntilFinished / 1000;

                    long hour = seconds / 3600;
                    long minutes = (seconds - hour * 3600) / 60;
                    long second = seconds - hour * 3600 - minutes * 60;

                    // Pads values below 10 with a leading zero; the hour is not capped, so 100
                    // hours or more shows three digits.
                    tv_seckill_hour.setText((hour > 9? "": "0")+hour);
                    tv_seckill_minute.setText((minutes > 9? "": "0")+minutes);
                    tv_seckill_second.setText((second > 9? "": "0")+second);
                }

                @Override
                public void onFinish() {
                    tv_seckill_hour.setText("00");
                    tv_seckill_minute.setText("00");
                    tv_seckill_second.setText("00");
                }
            }.start();

            List<HomeTrade> tradeList = homeViewPoses.getTradeList();
            if (!ObjectUtils.isEmpty(tradeList)) {
                rvSeckill.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                HomeSeckillAdapter adapter = new HomeSeckillAdapter(tradeList);
                rvSeckill.setAdapter(adapter);

                adapter.setOnItemClickListener((a, v, position) -> {
                    HomeTrade homeTrade = tradeList.get(position);
                    // Unlike the other rows, seckill goods pass their own promotion id to the
                    // detail page instead of 0.
                    H5Utils.toH5Activity(H5Utils.getGoodsDetail(homeTrade.getPlid(), homeTrade.getTradeId(),homeTrade.getPromotionId()));
                });
            }
        }
    }

    /**
     * Shows up to three trades from the first viewPose, each in a child layout of an image square
     * with an add button, a name, an original price and a promotion price.
     */
    private void bindEData(BaseViewHolder helper, HomeMultipleItem item) {
        LinearLayout parent = helper.getView(R.id.ll_home_e);
        helper.setText(R.id.tv_home_e_title, item.getTitle());

        // Hides every child first, so with fewer trades than children the extra ones stay hidden,
        // and with no trades the whole group stays hidden.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        List<HomeViewPoses> poses = item.getViewPoses();
        if (poses == null || poses.get(0) == null || ObjectUtils.isEmpty(poses.get(0).getTradeList())) {
            return;
        }
        List<HomeTrade> tradeList = poses.get(0).getTradeList();
        for (int i = 0; i < tradeList.size(); i++) {
            // Stops after index 2, so at most the first three trades are shown.
            if (i > 2) {
                break;
            }

            View childAt = parent.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);

            HomeTrade homeTrade = tradeList.get(i);
            LinearLayout llEParent = (LinearLayout) parent.getChildAt(i);
            llEParent.setVisibility(View.VISIBLE);
            llEParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Utils.toH5Activity(H5Utils.getGoodsDetail(homeTrade.getPlid(), homeTrade.getTradeId(),0));
                }
            });

            SquareLayout squareLayout = (SquareLayout) llEParent.getChildAt(0);
            ImageView ivE = (ImageView) squareLayout.getChildAt(0);
            ImageLoader.loadWelmeLorImage(homeTrade.getLogo(), ivE);
            ImageView ivAdd = (ImageView) squareLayout.getChildAt(1);
            ivAdd.setOnClickListener(v -> {
                // This add button posts an ADD_SHOPPING_CART MsgEvent on the default EventBus with
                // the trade, specification and store ids, instead of going through optCart.
                EventBus.getDefault().post(new MsgEvent(MsgEvent.ADD_SHOPPING_CART,""+homeTrade.getTradeId(),""+homeTrade.getSpecificationId(),""+homeTrade.getStoreId()));
            });

            TextView tvName = (TextView) llEParent.getChildAt(1);
            tvName.setText(homeTrade.getTradeName());

            TextView tvPrice = (TextView) llEParent.getChildAt(2);
            // setFlags replaces every existing paint flag with strike-through alone.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.setText(Utils.getPrice(homeTrade.getPrice()));

            TextView tvPromotionPrice = (TextView) llEParent.getChildAt(3);
            tvPromotionPrice.setText(Utils.getPrice(homeTrade.getPromotionPrice()));
        }
    }

    /**
     * The empty layout needs no data, so nothing is bound.
     */
    private void bindEmptyData(BaseViewHolder helper, HomeMultipleItem item) {

    }

    /**
     * Binds the coupon row: a background image, a title and detail, a tap that opens the coupon
     * page for the item id, and a horizontal list of the first viewPose's trades.
     */
    private void bindFData(BaseViewHolder helper, HomeMultipleItem item) {
        RelativeLayout rl_home_coupon = helper.getView(R.id.rl_home_coupon);
        // The image is loaded as a Bitmap into a SimpleTarget and set as the layout's background
        // once ready, so the background shows up after the bind returns.
        Glide.with(mContext).asBitmap().load(Utils.getImageUrl(item.getImgUrl())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                rl_home_coupon.setBackground(drawable);
            }
        });

        rl_home_coupon.setOnClickListener(v -> {
            H5Utils.toH5Activity(H5Utils.getCoupon(item.getId()));
        });

        helper.setText(R.id.tv_home_coupon_title, item.getTitle())
                .setText(R.id.tv_home_coupon_desc, item.getDetail());

        List<HomeViewPoses> poses = item.getViewPoses();
        // With no poses, a null first pose or no trades, the method returns after the title and
        // background are set, and leaves the product list as it was.
        if (ObjectUtils.isEmpty(poses) || poses.get(0) == null || ObjectUtils.isEmpty(poses.get(0).getTradeList())) {
            return;
        }
        List<HomeTrade> tradeList = poses.get(0).getTradeList();
        RecyclerView rvCoupon = helper.getView(R.id.rv_home_coupon);
        HomeCouponAdapter adapter = new HomeCouponAdapter(tradeList);
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvCoupon.setAdapter(adapter);

        adapter.setOnItemClickListener((a, v, position) -> {
            H5Utils.toH5Activity(H5Utils.getGoodsDetail(tradeList.get(position).getPlid(), tradeList.get(position).getTradeId(),0));
        });
    }

    /**
     * Binds the switch row, which shows one viewPose group's trades at a time, with a refresh
     * button that moves to the next group and a "more" link.
     */
    private void bindGData(BaseViewHolder helper, HomeMultipleItem item) {
        List<HomeViewPoses> poses = item.getViewPoses();
        View switchMore = helper.getView(R.id.ll_home_switch);

        switchMore.setOnClickListener(v -> {
            // "More" does nothing when the link is empty.
            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                H5Utils.toH5Activity(item.getLinkUrl());
            }
        });

        helper.setText(R.id.tv_switch_title, item.getTitle());
        if (ObjectUtils.isEmpty(poses)) {
            return;
        }

        RecyclerView rvSwitch = helper.getView(R.id.rv_home_switch);
        // A fresh adapter with an empty list is made on each bind and filled below from the group
        // switchI selects.
        HomeSwitchAdapter switchAdapter = new HomeSwitchAdapter(new ArrayList<>());
        rvSwitch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvSwitch.setAdapter(switchAdapter);

        switchAdapter.setOnItemClickListener((a, v, position) -> {
            // Every product tap opens the switch page for the group shown at the time of the tap,
            // since switchI is read when the click happens and the tapped position only triggers
            // it.
            H5Utils.toH5Activity(H5Utils.getSwitch(poses.get(switchI).getVid()));
        });

        // Resets an index left over from a longer list: with switchI 3 and 2 poses it goes back to
        // 0.
        if (switchI > poses.size() - 1) {
            switchI = 0;
        }
        switchAdapter.setNewData(poses.get(switchI).getTradeList());

        TextView tvSwitchRefresh = helper.getView(R.id.tv_home_switch_refresh);
        // Cycles through the groups, wrapping back to the first one
        tvSwitchRefresh.setOnClickListener(v -> {
            // With 3 groups, index 2 becomes 3, which is past the end and resets to 0; a group
            // whose trade list is null advances the index but keeps the previous trades on screen.
            switchI++;
            if (switchI > poses.size() - 1) {
                switchI = 0;
            }

            List<HomeTrade> tradeList = poses.get(switchI).getTradeList();
            if (tradeList != null) {
                switchAdapter.setNewData(tradeList);
            }
        });
    }

    /**
     * Has an empty body, so it changes no view.
     */
    private void bindHotData(BaseViewHolder helper, HomeMultipleItem item) {
    }

    /**
     * Keeps only the latest listener; a later call replaces the earlier one.
     */
    public void setOnNumberListener(OnCartListener listener) {
        this.listener = listener;
    }


    /**
     * Forwards a cart request with the trade, specification and store ids turned into strings;
     * bindHData passes "1" to add and "0" to remove, and without a listener the call does nothing.
     */
    public void optCart(String cartType, HomeTrade trade) {
        if (null != listener) {
            listener.opt(cartType, ""+trade.getTradeId(), ""+trade.getSpecificationId(), ""+trade.getStoreId());
        }
    }

    /**
     * Callback for cart changes from product rows, taking the request type and the three ids as
     * strings.
     */
    public interface OnCartListener {

        void opt(String cartType, String tradeId, String specificationId, String storeId);
    }
}
