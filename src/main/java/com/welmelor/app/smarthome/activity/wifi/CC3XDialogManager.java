/*
 * Shows a one-button alert popup whose message is chosen by an integer type code. Each
 * showCustomAlertDialog call inflates the custom layout, picks a string resource for its text
 * view, shows a new AlertDialog holding that view, and wires the layout's button to dismiss that
 * same dialog.
 */
package com.welmelor.app.smarthome.activity.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 
 * @description This class has a logic to show the popup alerts
 *
 */
public class CC3XDialogManager {
	/**
	 * Used both to inflate the layout and to build the dialog, so it must be a context that can
	 * host a window, such as an Activity.
	 */
	private Context mContext = null;

	public CC3XDialogManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Based on type, alert will be displayed.
	 * @param alertType
	 */
	public void showCustomAlertDialog(int alertType) {

		// Inflating the custom wifi_onnected_dialog  layout for showing the alert dialog
		View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_onnected_dialog , null);

		TextView txtView = (TextView) view.findViewById(R.id.txtView);
		Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

		// Creating alert dialog object
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		// Codes 1 to 4 all show the no-network text. Any code outside 1 to 8 leaves whatever text
		// the layout itself defines.
		switch (alertType) {
		case 1:
			txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
			break;
		case 2:
			txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
			break;
		case 3:
			txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
			break;
		case 4:
			txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
			break;

		case 5:
			txtView.setText(mContext.getResources().getString(R.string.alert_invalid_key_mesg));
			break;

		case 6: {
			txtView.setText(mContext.getResources().getString(R.string.alert_successfully_connected));
		}
		break;
		case 7:
			txtView.setText(mContext.getResources().getString(R.string.alert_connection_failed));
			break;
		case 8:
			txtView.setText(mContext.getResources().getString(R.string.alert_connection_timeout));
			break;
		default:
			break;
		}

		// Zero spacing on every side lets the inflated view fill the dialog with no extra padding.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

}
