/*
 * Shows the buttons of a pageBlockButtonRow held by the bound BlockState. rebuildButtons recreates
 * one ButtonView per button from row, so row must be set first. It then switches between a
 * centered add hint for an empty row, a scrolling button strip, and a right-hand add button shown
 * for 1–7 buttons. onMeasure fits the button widths to the row. updateColors re-tints only when a
 * theme color changes.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import layout.LayoutHelper;

import com.owpengram.messenger.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.AppSettings;
import org.telegram.messenger.FileLog;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemedView;
import org.telegram.ui.ActionBar.ViewColors;

import tasks.ViewTask;

public final class PageButtonRowView
extends BlockCell
implements ThemedView {

	public final int viewType;
	public PageCellDelegate delegate;
	public final HorizontalScrollView scroller;
	public final LinearLayout buttonContainer;
	public final ArrayList<ButtonView> buttonViews = new ArrayList<>();
	public final AddButtonView addButton;
	public final TextView hintView;
	public final Theme.ResourcesProvider resourcesProvider;
	/**
	 * Both cached colors start at 0, so the first updateColors call re-tints unless both theme
	 * colors are 0.
	 */
	public int cachedTextColor;
	public int cachedBackgroundColor;
	/**
	 * updateColors removes this task before posting it again 100ms later, so a burst of color
	 * changes leaves one pending run.
	 */
	public final ViewTask colorUpdater = new ViewTask(this, 23);

	public PageButtonRowView(int viewType, Context context, Theme.ResourcesProvider resourcesProvider) {
		super(context);
		this.viewType = viewType;
		this.resourcesProvider = resourcesProvider;
		this.setContentPadding(AndroidUtilities.dp(16.0f), AndroidUtilities.dp(4.0f), AndroidUtilities.dp(16.0f), AndroidUtilities.dp(4.0f));
		this.scroller = new HorizontalScrollView(context);
		this.scroller.setHorizontalScrollBarEnabled(false);
		this.buttonContainer = new LinearLayout(context);
		this.buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.scroller.addView(this.buttonContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(this.scroller, LayoutHelper.createFrame(-1, -1, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL));
		AddButtonView addBtn = new AddButtonView(R.drawable.msg_add, context, resourcesProvider);
		addBtn.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		addBtn.updateColors();
		this.addButton = addBtn;
		this.addButton.setSelected(true);
		this.addButton.setContentDescription(LocaleController.getString(2131754486, null));
		this.addButton.setOnClickListener(new RowClickListener(this, 0));
		this.addView(this.addButton, LayoutHelper.createFrame(38, 38, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		this.hintView = new TextView(context);
		this.hintView.setText(LocaleController.getString(2131745994, null));
		this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		this.hintView.setTypeface(AndroidUtilities.bold());
		this.hintView.setGravity(Gravity.CENTER);
		this.hintView.setCompoundDrawablePadding(AndroidUtilities.dp(7.0f));
		this.hintView.setPadding(AndroidUtilities.dp(15.0f), 0, AndroidUtilities.dp(15.0f), 0);
		this.hintView.setOnClickListener(new RowClickListener(this, 1));
		this.addView(this.hintView, LayoutHelper.createFrame(-2, 38, Gravity.CENTER));
		// The hint's background blends 10% of the text color over the cell background, with 16%
		// for the second selector color. The 19dp radius is half the hint's 38dp height, which
		// gives a pill shape.
		int textColor = Theme.getColor(Theme.key_text, resourcesProvider);
		int bgColor = Theme.getColor(Theme.key_cellBackground, resourcesProvider);
		bgColor = Theme.blendOver(bgColor, Theme.multAlpha(0.1f, textColor));
		ViewColors.setTextColor(this.hintView, Theme.key_text, resourcesProvider);
		this.hintView.setBackground(Theme.createSelectorDrawable(bgColor, Theme.multAlpha(0.16f, textColor), AndroidUtilities.dp(19.0f), AndroidUtilities.dp(19.0f)));
		// mutate gives this icon its own state, so tinting it does not tint other users of the
		// msg_add drawable.
		Drawable hintIcon = this.getContext().getResources().getDrawable(R.drawable.msg_add).mutate();
		ViewColors.setDrawableColor(this, hintIcon, Theme.key_text, resourcesProvider, PorterDuff.Mode.SRC_IN);
		this.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(hintIcon, null, null, null);
	}

	@Override
	public void addColorKeys(HashSet keys) {
		keys.add(Theme.key_cellBackground);
		keys.add(Theme.key_text);
	}

	public void rebuildButtons() {
		int count;
		this.buttonContainer.removeAllViews();
		this.buttonViews.clear();
		BlockState block = this.row;
		// A null row, a block of another type or a null buttons list all give count 0, which shows
		// only the hint.
		TL_iv.pageBlockButtonRow buttonRow = block != null && block.block instanceof TL_iv.pageBlockButtonRow ? (TL_iv.pageBlockButtonRow) block.block : null;
		if (buttonRow != null) {
			ArrayList<TL_keyboard.PageButton> buttons = buttonRow.buttons;
			count = buttons != null ? buttons.size() : 0;
		} else {
			count = 0;
		}
		for (int i = 0; i < count; ++i) {
			ButtonView bv = new ButtonView(this, this.getContext(), buttonRow.buttons.get(i), i);
			this.buttonViews.add(bv);
			// The 7dp gap before each later button matches the (count - 1) × 7dp that onMeasure
			// subtracts.
			this.buttonContainer.addView(bv, LayoutHelper.createLinear(-2, -1, Gravity.CENTER_VERTICAL, i == 0 ? 0 : 7, 0, 0, 0));
		}
		// With 0 buttons only the hint shows, with 1–7 the strip and add button show, and with 8
		// or more only the strip shows. Every button is still created.
		boolean canAdd = count < 8;
		this.scroller.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		this.hintView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		this.addButton.setVisibility(count > 0 && canAdd ? View.VISIBLE : View.GONE);
		this.requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		boolean canAdd = this.buttonViews.size() < 8;
		// Reserves 45dp on the right for the 38dp add button only when it is visible. The params
		// are reassigned only on change, because setLayoutParams requests another layout.
		int rightPad = this.buttonViews.size() <= 0 || !canAdd ? 0 : AndroidUtilities.dp(45.0f);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.scroller.getLayoutParams();
		if (lp.rightMargin != rightPad) {
			lp.rightMargin = rightPad;
			this.scroller.setLayoutParams(lp);
		}
		int n = this.buttonViews.size();
		if (n > 0) {
			int availableWidth = Math.max(0, width - this.getPaddingLeft() - this.getPaddingRight() - rightPad);
			int count = this.buttonViews.size();
			if (count != 0) {
				int spacing = AndroidUtilities.dp(7.0f);
				// n is reused here as the width left for the buttons after the gaps.
				n = Math.max(0, availableWidth - (count - 1) * spacing);
				int[] widths = new int[count];
				int totalDesired = 0;
				for (int i = 0; i < count; ++i) {
					ButtonView bv = this.buttonViews.get(i);
					// The desired width is the label's natural width, but never less than 34dp.
					int desired = Math.max(AndroidUtilities.dp(34.0f), bv.label.naturalWidth());
					widths[i] = desired;
					totalDesired += desired;
				}
				if (totalDesired <= n) {
					// buttons wider than an even share keep their width, the rest split what is left
					boolean[] frozen = new boolean[count];
					int remaining = count;
					int freeSpace = n;
					boolean changed = true;
					// Example (px): n=300 with widths [200, 40, 40]. The share of 100 freezes 200,
					// leaving 100 for 2 buttons. The next share of 50 freezes none, so the result
					// is [200, 50, 50].
					while (changed && remaining > 0) {
						int fairShare = freeSpace / remaining;
						changed = false;
						for (int i = 0; i < count; ++i) {
							if (frozen[i] || widths[i] <= fairShare) continue;
							frozen[i] = true;
							freeSpace -= widths[i];
							--remaining;
							changed = true;
						}
					}
					if (remaining > 0) {
						// Leftover pixels go one each to the first unfrozen buttons, so the widths
						// sum to n. Example: 101 over 2 gives 51 and 50.
						int baseW = freeSpace / remaining;
						int extra = freeSpace - baseW * remaining;
						for (int i = 0; i < count; ++i) {
							if (frozen[i]) continue;
							widths[i] = baseW + (extra-- > 0 ? 1 : 0);
						}
					}
				} else {
					// shrink each button towards its minimum width in proportion to how much it can give
					int totalShrinkable = 0;
					for (int i = 0; i < count; ++i) {
						ButtonView bv = this.buttonViews.get(i);
						// How far each button can shrink: desired width minus max(34dp, label.minWidth()).
						totalShrinkable += widths[i] - Math.max(AndroidUtilities.dp(34.0f), bv.label.minWidth());
					}
					// When no button can shrink, each takes its minimum width, and the strip
					// scrolls if the row overflows.
					if (totalShrinkable <= 0) {
						for (int i = 0; i < count; ++i) {
							ButtonView bv = this.buttonViews.get(i);
							widths[i] = Math.max(AndroidUtilities.dp(34.0f), bv.label.minWidth());
						}
					} else {
						int deficit = totalDesired - n;
						int toRemove = Math.min(deficit, totalShrinkable);
						int shrunk = 0;
						for (int i = 0; i < count; ++i) {
							int shrinkChange = widths[i];
							ButtonView bv = this.buttonViews.get(i);
							int shrinkable = shrinkChange - Math.max(AndroidUtilities.dp(34.0f), bv.label.minWidth());
							// Each button gives toRemove × its shrinkable width ÷ totalShrinkable,
							// rounded down, and the last gives the remainder, capped at its own
							// room. Example: toRemove 10 with room 5, 5, 5 gives 3, 3, 4.
							shrinkChange = i == count - 1 ? toRemove - shrunk : (int) ((long) toRemove * (long) shrinkable / (long) totalShrinkable);
							shrinkChange = Math.min(shrinkChange, shrinkable);
							widths[i] = widths[i] - shrinkChange;
							shrunk += shrinkChange;
						}
					}
				}
				for (int i = 0; i < count; ++i) {
					ButtonView bv = this.buttonViews.get(i);
					int w = widths[i];
					// The final width is clamped to 34dp, and the params are touched only when the
					// width differs.
					bv.label.width = Math.max(AndroidUtilities.dp(34.0f), w);
					LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) bv.getLayoutParams();
					if (blp == null || blp.width == bv.label.width) continue;
					blp.width = bv.label.width;
					bv.setLayoutParams(blp);
				}
			}
		}
		int contentHeight;
		if (this.buttonViews.size() > 0) {
			// Height follows the first button's label. An empty row uses AppSettings.fontSize + 18 dp instead.
			// Both add 8dp.
			n = this.buttonViews.get(0).label.height();
			contentHeight = AndroidUtilities.dp(8.0f) + n;
		} else {
			n = AndroidUtilities.dp(AppSettings.fontSize + 18);
			contentHeight = AndroidUtilities.dp(8.0f) + n;
		}
		// heightMeasureSpec is ignored: the height is forced to padding plus content, and the
		// width takes the spec's size in any mode.
		int totalHeight = this.getPaddingTop() + contentHeight + this.getPaddingBottom();
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY));
		this.setMeasuredDimension(width, totalHeight);
	}

	@Override
	public void updateColors() {
		// The add button re-reads its colors on every call. The hint and background change only
		// when a color differs from the cache.
		this.addButton.updateColors();
		int textColor = Theme.getColor(Theme.key_text, this.resourcesProvider);
		int backgroundColor = Theme.getColor(Theme.key_cellBackground, this.resourcesProvider);
		if (textColor != this.cachedTextColor || backgroundColor != this.cachedBackgroundColor) {
			this.cachedTextColor = textColor;
			this.cachedBackgroundColor = backgroundColor;
			TextView tv = this.hintView;
			Drawable bg = tv.getBackground();
			int cardColor = Theme.blendOver(backgroundColor, Theme.multAlpha(0.1f, textColor));
			Theme.setSelectorDrawableColor(bg, cardColor, false);
			Theme.setSelectorDrawableColor(bg, Theme.multAlpha(0.16f, textColor), true);
			tv.invalidate();
			this.removeCallbacks(this.colorUpdater);
			this.postDelayed(this.colorUpdater, 100L);
			// Any exception here is caught and passed to FileLog.e instead of leaving updateColors.
			try {
				if (this.getBackground() instanceof RoundBackgroundDrawable) {
					((RoundBackgroundDrawable) this.getBackground()).setColor(Theme.getColor(Theme.key_cellBackground, this.resourcesProvider));
				}
			}
			catch (Exception e) {
				FileLog.e(e);
			}
		}
	}

	/**
	 * Compares raw screen coordinates with v's on-screen bounds, inclusive at every edge. A view
	 * that is invisible or gone never matches.
	 */
	public static boolean isPointInside(View v, float x, float y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return x >= loc[0] && x <= loc[0] + v.getWidth() && y >= loc[1] && y <= loc[1] + v.getHeight();
	}

}
