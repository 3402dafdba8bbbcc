/*
 * Shows a vertical stack of coupon rows, one inflated row per FavorableBean, and keeps one pick
 * index for the clickable rows. listView holds the row views in the same index order as list, and
 * each clickable row is tagged with that index, so onClick, setXuanZhong and resetDate reach a
 * bean and its row through the same number. Clicks do nothing until setJiaZaiShuJuOver is called,
 * and on a second-purchase view they only show a toast. Otherwise a click updates the bean's
 * xuanZhong flag and its row icon, then passes the index and the whole list to OnSelectedChanged.
 * onMeasure and onLayout stack the rows top to bottom at their measured heights.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.FavorableBean;
import com.syrotor.android.chs.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：洗衣房优惠券
 *
 */
public class LaundryFavorableView extends ViewGroup implements View.OnClickListener {
	/**
	 * Beans in display order; onClick writes each bean's xuanZhong flag back into it, and this
	 * same list is handed to OnSelectedChanged.
	 */
	private List<FavorableBean> list = new ArrayList<FavorableBean>();
	/**
	 * Row views indexed like list; a row's tag holds the same index, which onClick uses to reach
	 * both lists.
	 */
	private List<View> listView = new ArrayList<View>();
	private int width;
	private int height;
	private OnSelectedChanged onSelectedChanged;
	/**
	 * When true, clicks on clickable rows only show a toast saying the order can't be changed.
	 */
	private boolean isSecond = false;
	/**
	 * -1 means no clickable row is picked; each given list sets it to its marked non-system row,
	 * and a pick keeps the last clicked enabled row's index, even after that row is toggled off.
	 */
	private int xuanZhongPosition = -1;
	/**
	 * Clicks are ignored while false; only setJiaZaiShuJuOver sets it, and nothing in this class
	 * clears it.
	 */
	private boolean isJiaZaiShuJuOver=false;//判断这个页面是否加载完数据了
	public LaundryFavorableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaundryFavorableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Builds one row per bean in list order and takes the last non-system bean marked 1 as the
	 * pick; the list is stored as given.
	 */
	public LaundryFavorableView(Context context, List<FavorableBean> list, boolean isSecond) {
		super(context);
		this.list = list;

		int len = list.size();
		this.isSecond = isSecond;
		for (int i = 0; i < len; i++) {
			View v = getView(list.get(i), i);
			addView(v);
			listView.add(v);
			if (!list.get(i).isSystem() && list.get(i).getXuanZhong() == 1) {
				xuanZhongPosition = i;
			}
		}
	}

	/**
	 * Places each row at x=0 directly under the previous one; with row heights 40 and 60 the tops
	 * are 0 and 40.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();// 取得当前ViewGroup子组件的总数
		int yp = 0; // * 设置上面Top为0
		/* 开始排列ChildView。 */
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			int cw = childView.getMeasuredWidth();// ChildView的实际宽度
			int ch = childView.getMeasuredHeight();// ChildView的实际高度
			int xl = 0;
			int xt = yp; // 更新上面Top为当前Top

			int xr = xl + cw;
			int xb = xt + ch;
			yp += ch;
			childView.layout(xl, xt, xr, xb);
		}
	}

	/**
	 * Width comes from the spec, and height is the sum of the rows' measured heights, so rows of
	 * 40 and 60 give 100.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 取得MeasureSpec的实际宽度
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);// 取得MeasureSpec的实际高度
		measureChildren(widthMeasureSpec, heightMeasureSpec);// 叫孩子们量一下自己的实际大小
		width = widthSize;
		int count = getChildCount();
		height = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			int ch = childView.getMeasuredHeight();// 取得各孩子的实际高度

			height = height + ch;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Inflates one coupon row whose icon comes from xuanZhong (0 is unselected, any other value
	 * selected). System rows get a suffix on their text and no listener or tag, so they never
	 * reach onClick; other rows are tagged with their index.
	 */
	private View getView(FavorableBean bean, int position) {
		View view = View.inflate(getContext(), R.layout.item_laundry_favorable, null);
		TextView textView = (TextView) view.findViewById(R.id.txt26);
		ImageView imageView = (ImageView) view.findViewById(R.id.img12);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		if (bean.isSystem()) {
			if (bean.getXuanZhong() == 0) {
				imageView.setBackgroundResource(R.mipmap.unselected);
			} else {
				imageView.setBackgroundResource(R.mipmap.selected);
			}
			textView.setText(bean.getMessage()+"--sy");
		} else {
			if (bean.getXuanZhong() == 0) {
				imageView.setBackgroundResource(R.mipmap.unselected);
			} else {
				imageView.setBackgroundResource(R.mipmap.selected);
			}
			textView.setText(bean.getMessage());
			view.setOnClickListener(this);
			view.setTag(position);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if(isJiaZaiShuJuOver){
			if (isSecond) {
				ToastUtil.getInstance(getContext()).showToast("再次购买的订单不能够修改");
			} else {
				// Only non-system rows carry this Integer tag, so position indexes list and
				// listView while the two stay in step.
				int position = (Integer) v.getTag();
				// With no current pick, an enabled coupon becomes the pick, but only if a listener
				// is set; a disabled one shows a toast built from its getMax and getMin values.
				if (xuanZhongPosition == -1) {
					if (list.get(position).isEnable()) {
						if (onSelectedChanged != null) {
							xuanZhongPosition = position;
							setXuanZhong(1, listView.get(position), false);
							FavorableBean bean = list.get(position);
							bean.setXuanZhong(1);
							// Removing and re-adding at the same index leaves list order and size
							// unchanged; the bean was already changed in place.
							list.remove(position);
							list.add(position, bean);
							onSelectedChanged.onSelectedChanged(position, list);
						}
					} else {
						FavorableBean bean = list.get(position);
						StringBuffer sb = new StringBuffer();
						sb.append("该优惠券满").append(bean.getMax()).append("元可以使用,优惠").append(bean.getMin()).append("元");

						ToastUtil.getInstance(getContext()).showToast(sb.toString());
					}

				} else {
					// Clicking the current pick toggles its flag, and the pick index stays on this
					// row even when it is switched off, so a later click on another row also
					// writes 0 here.
					if (position == xuanZhongPosition) {
						FavorableBean bean = list.get(position);
						if (bean.isEnable()) {
							if (bean.getXuanZhong() == 1) {
								setXuanZhong(0, listView.get(position), false);
								bean.setXuanZhong(0);
							} else {
								setXuanZhong(1, listView.get(position), false);
								bean.setXuanZhong(1);
							}
							list.remove(position);
							list.add(position, bean);
							xuanZhongPosition = position;
							onSelectedChanged.onSelectedChanged(position, list);

						} else {
							bean = list.get(position);
							StringBuffer sb = new StringBuffer();
							sb.append("该优惠券满").append(bean.getMax()).append("元可以使用,优惠").append(bean.getMin()).append("元");

							ToastUtil.getInstance(getContext()).showToast(sb.toString());
						}
					} else {
						// Clicking another enabled row sets it to 1 and the old pick to 0, then
						// moves the pick; with the pick on 2, a click on 0 leaves row 0 at 1 and
						// row 2 at 0.
						FavorableBean bean = list.get(position);
						if (bean.isEnable()) {
							setXuanZhong(1, listView.get(position), false);
							bean.setXuanZhong(1);
							list.remove(position);
							list.add(position, bean);
							bean = list.get(xuanZhongPosition);
							setXuanZhong(0, listView.get(xuanZhongPosition), false);
							bean.setXuanZhong(0);
							list.remove(xuanZhongPosition);
							list.add(xuanZhongPosition, bean);
							xuanZhongPosition = position;
							onSelectedChanged.onSelectedChanged(position, list);

						} else {
							bean = list.get(position);
							StringBuffer sb = new StringBuffer();
							sb.append("该优惠券满").append(bean.getMax()).append("元可以使用,优惠").append(bean.getMin()).append("元");

							ToastUtil.getInstance(getContext()).showToast(sb.toString());
						}
					}
				}

			}
		}

	}

	/**
	 * Receives the clicked index and the whole bean list after each change.
	 */
	public interface OnSelectedChanged {
		void onSelectedChanged(int position, List<FavorableBean> list);
	}

	public void setOnSelectedChanged(OnSelectedChanged onSelectedChanged) {
		this.onSelectedChanged = onSelectedChanged;
	}

	/**
	 * 0 gives the unselected icon and any other value gives the selected one, for system and other
	 * rows alike.
	 */
	private void setXuanZhong(int xuanZhong, View view, boolean isSystem) {
		ImageView imageView = (ImageView) view.findViewById(R.id.img12);
		if (isSystem) {
			if (xuanZhong == 0) {
				imageView.setBackgroundResource(R.mipmap.unselected);
			} else {
				imageView.setBackgroundResource(R.mipmap.selected);
			}
		} else {
			if (xuanZhong == 0) {
				imageView.setBackgroundResource(R.mipmap.unselected);
			} else {
				imageView.setBackgroundResource(R.mipmap.selected);
			}
		}

	}

	/**
	 * Applies new flags to the rows that already exist and recomputes the pick, without rebuilding
	 * text or tags; the new list can't be longer than listView, or listView.get throws.
	 */
	public void setXuanZhong(List<FavorableBean> list) {
		this.list = list;
		xuanZhongPosition = -1;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			setXuanZhong(list.get(i).getXuanZhong(), listView.get(i), list.get(i).isSystem());
			if (!list.get(i).isSystem() && list.get(i).getXuanZhong() == 1) {
				xuanZhongPosition = i;
			}
		}
	}

	/**
	 * Rebuilds every row from the new list and takes the pick index from it; the load flag is left
	 * as it was.
	 */
	public void resetDate(List<FavorableBean> list) {
		// Old rows leave both the ViewGroup and listView, so indexes and tags start again from 0.
		removeAllViews();
		this.list = list;
		listView.clear();
		xuanZhongPosition = -1;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			View v = getView(list.get(i), i);
			addView(v);
			listView.add(v);
			if (!list.get(i).isSystem() && list.get(i).getXuanZhong() == 1) {
				xuanZhongPosition = i;
			}
		}
		// The row count may have changed, so measure and layout run again.
		requestLayout();

	}
	/**
	 * 设置加载数据成功
	 */
	public void setJiaZaiShuJuOver(){
		isJiaZaiShuJuOver=true;
	}
	/**
	 * 判断页面加载数据是否成功
	 */
	public boolean isJiaZaiShuJuOver(){
		return  isJiaZaiShuJuOver;
	}
}
