/*
 * Builds a rating dialog for ending a service, with a worker photo and name, a star rating bar,
 * and confirm and cancel buttons. Builder setters only store values; create inflates the layout,
 * wires the listeners and returns the dialog for the caller to show. Confirm starts gray and
 * unclickable. The first rating change makes it clickable, recolors it, shows a label for the
 * whole-star rating and attaches the positive listener, which then dismisses the dialog. Cancel
 * runs its listener and dismisses.
 */
package com.zenvorio.hulibang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.util.StringUtil;

public class OrderDialog extends Dialog {

	public OrderDialog(Context context) {
		super(context);
	}

	public OrderDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the values for create. Unset button texts stay null, which hides the matching button,
	 * and resourceID stays 0.
	 */
	public static class Builder {

		private String title;
		private String url;
		private String positiveButtonText;
		private String negativeButtonText;
		private int resourceID;
		Context context;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Shared by create and the rating callback. It stays true once any rating is made, so a
		 * reused Builder creates its next dialog already confirmable.
		 */
		boolean isClick = false;
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the worker name from String
		 * 
		 * @param title
		 */
		public Builder setWorkerName(String title) {
			this.title = title;
			return this;
		}

		public Builder setWorkerName(int title) {
			// The CharSequence from getText is cast to String, so the resource must be plain
			// unstyled text.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the worker photo from resourceID
		 * 
		 * @param resourceID
		 */
		public Builder setImageResource(int resourceID) {
			this.resourceID = resourceID;
			return this;
		}

		/**
		 * In create, a non-empty url takes precedence over setImageResource.
		 */
		public Builder setImageUrl(String url) {
			this.url = url;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Uses the same String cast as setWorkerName(int).
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public OrderDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final OrderDialog dialog = new OrderDialog(context, R.style.Dialog);
			// Taps outside the window do not close it, so it ends through its buttons.
			dialog.setCanceledOnTouchOutside(false);
			
			View layout = inflater.inflate(R.layout.dialog_find_nurse_num,  null);
			
			RoundImageView imageView = (RoundImageView) layout.findViewById(R.id.worker_photo);
			final TextView change_worker_name = (TextView) layout.findViewById(R.id.change_worker_name);
			final RatingBar rating_bar = (RatingBar) layout.findViewById(R.id.rating_bar);
			final TextView rating_bar_status = (TextView) layout.findViewById(R.id.rating_bar_status);
			final TextView sure_btn = (TextView) layout.findViewById(R.id.sure_btn);
			final TextView cancel_btn = (TextView) layout.findViewById(R.id.cancel_btn);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// On a fresh Builder isClick is false, so confirm starts inert until a rating arrives.
			sure_btn.setClickable(isClick);
			sure_btn.setBackgroundResource(R.drawable.button_gray_white);
			// rating enables the confirm button
			rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The cast truncates, so 3.5 stars shows the 3 label. A 0 matches no case and
					// leaves the previous label, yet still enables confirm.
					int rat = (int) rating;
					rating_bar_status.setVisibility(View.VISIBLE);
					// Swaps the gray background for the themed one as soon as any rating arrives.
					sure_btn.setBackgroundResource(R.drawable.btn_theme_register);
					isClick = true;
					sure_btn.setClickable(isClick);
					// Ratings 1 to 3 use the font color for the label, and 4 and 5 use orange.
					switch (rat) {
					case 1:
						rating_bar_status.setText("- - - - - 很差 - - - - -");
						rating_bar_status.setTextColor(context.getResources().getColor(R.color.font));
						break;
					case 2:
						rating_bar_status.setText("- - - - 不满意 - - - -");
						rating_bar_status.setTextColor(context.getResources().getColor(R.color.font));
						break;
					case 3:
						rating_bar_status.setText("- - - - - 一般 - - - - -");
						rating_bar_status.setTextColor(context.getResources().getColor(R.color.font));
						break;
					case 4:
						rating_bar_status.setText("- - - - - 满意 - - - - -");
						rating_bar_status.setTextColor(context.getResources().getColor(R.color.orange));
						break;
					case 5:
						rating_bar_status.setText(" - - - - 十分满意 - - - - ");
						rating_bar_status.setTextColor(context.getResources().getColor(R.color.orange));
						break;
					}
					sure_btn.setTextColor(context.getResources().getColor(R.color.white));
					// Attaches the confirm action once rated.
					sure_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Each rating change installs a new listener in place of the last one;
							// it reports BUTTON_POSITIVE and then closes the dialog.
							positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
				}
			});
			imageView.setRectAdius(190f);
			if(!StringUtil.isNullOrEmpty(resourceID)){
				imageView.setImageResource(resourceID);
			}
			// A URL overrides any resource image set above, and the default photo is used when
			// neither a URL nor a resource is given.
			if(!StringUtil.isNullOrEmpty(url)){
				// Both the placeholder shown while loading and the image shown if the load fails
				// are the default photo.
				Glide.with(context)
				.load(url)
				.placeholder(R.drawable.moren_photo)
				.error(R.drawable.moren_photo)
				.into(imageView);
			}else if(resourceID == 0){
				imageView.setImageResource(R.drawable.moren_photo);
			}
			// With no title, the name view keeps the text from the layout.
			if(!StringUtil.isNullOrEmpty(title)){
				change_worker_name.setText(title);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				sure_btn.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					// This runs at build time. On a fresh Builder isClick is false, so the
					// reminder toast appears as the dialog is created, and attaching the listener
					// is left to the rating callback.
					if(!isClick){
						Toast.makeText(context, "请先评价,才能结束服务", Toast.LENGTH_SHORT).show();
					}else{
						sure_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
								dialog.dismiss();
							}
						});
					}
				}
			} else {
				// if no confirm button just set the visibility to GONE
				sure_btn.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				cancel_btn
						.setText( negativeButtonText);
				// With text but no listener, the cancel button shows but does nothing when tapped.
				if (negativeButtonClickListener != null) {
					cancel_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick( dialog, DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				cancel_btn.setVisibility(View.GONE);
			}
			// The layout was already added through addContentView; setContentView clears the
			// content area and sets it again as the only view.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
