/*
 * Builds a dialog that back presses and outside taps cannot close. The Builder stores the button
 * listeners and an Activity. create() inflates a fixed layout, wires each button to its listener
 * and turns two character ranges of the message string into links. Each link opens a web page in
 * UriFragment through IntentBuilder, passing the Activity held by the Builder.
 */
package com.weldanor.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.IntentBuilder;

/**
 * Adds no behaviour of its own; Builder.create() constructs it with the R.style.Dialog theme.
 */
public class UserAgreementDialog extends Dialog {

	public UserAgreementDialog(Context context) {
		super(context);
	}

	public UserAgreementDialog(Context context, int theme) {
		super(context, theme);
	}


	public static class Builder {
		private Context context;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private View contentView;
		/**
		 * Set only by the two-argument constructor; with the one-argument constructor it stays
		 * null, and both link spans still pass it to startParentActivity.
		 */
		private Activity mActivity;

		public Builder(Context context) {
			this.context = context;
		}
		public Builder(Activity activity,Context context) {
			this.mActivity = activity;
			this.context = context;
		}

		/**
		 * Set the positive button listener
		 */
		public Builder setPositiveButton(
				OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 */
		public Builder setNegativeButton(
				OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public UserAgreementDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UserAgreementDialog dialog = new UserAgreementDialog(context,
					R.style.Dialog);
			// Inflated without a parent, so the root layout params from the XML are not applied;
			// addContentView supplies MATCH_PARENT width and WRAP_CONTENT height instead.
			View layout = inflater.inflate(R.layout.user_agreement_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Back presses and outside taps are ignored, so the buttons are the only way out;
			// their handlers only forward to the listeners, so a listener must dismiss the dialog
			// it receives.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			// A button whose listener was never set gets no click handler and does nothing when
			// tapped.
			if (positiveButtonClickListener != null) {
				Button okBtn = layout.findViewById(R.id.positiveButton);
				okBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});

			}


			if (negativeButtonClickListener != null) {
				Button cancelBtn = layout.findViewById(R.id.negativeButton);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			}
			TextView  messageTv = layout.findViewById(R.id.message);
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String content = context.getResources().getString(R.string.text_user_protocol_and_privacy_content);
			spannable.append(content);
			ClickableSpan protocolSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// The address is the HTTP_WAP base string plus the treaty path; the privacy
					// span below differs only in its type value and its title.
					String URL =  App.getInitialize().getString(R.string.HTTP_WAP) + "/treaty.html?type=P0001";
					IntentBuilder.Builder()
							.putExtra("url",URL)
							.putExtra("title", context.getString(R.string.text_protocol))
							.startParentActivity(mActivity, UriFragment.class, true);
				}

				// Colors the linked range with color_ff0174d9 and turns off the underline
				// ClickableSpan draws by default.
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.color_ff0174d9));
					ds.setUnderlineText(false);
				}
			};
			ClickableSpan privacySpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					String URL =  App.getInitialize().getString(R.string.HTTP_WAP) + "/treaty.html?type=P0005";
					IntentBuilder.Builder()
							.putExtra("url",URL)
							.putExtra("title", context.getString(R.string.text_privacy))
							.startParentActivity(mActivity, UriFragment.class, true);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.color_ff0174d9));
					ds.setUnderlineText(false);
				}
			};
			// Offsets are character indices into the string resource with exclusive ends, so 28 to
			// 36 links eight characters. setSpan throws IndexOutOfBoundsException if the string is
			// shorter than 53 characters. Both ranges must be moved whenever the text or a
			// translation changes.
			spannable.setSpan(protocolSpan, 28, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(privacySpan, 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageTv.setText(spannable);
			// Without LinkMovementMethod the TextView would not route taps to the spans' onClick.
			messageTv.setMovementMethod(LinkMovementMethod.getInstance());
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
