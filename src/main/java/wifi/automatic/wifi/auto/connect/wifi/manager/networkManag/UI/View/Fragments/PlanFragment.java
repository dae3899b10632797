/*
 * Lets the user view, create or update a data plan made of a quantity, a unit chosen from the
 * data_Units array, a start date and a number of days. onViewCreated binds the views and fills the
 * unit spinner. FillDetail then loads the currently valid plan into the detail field and shows
 * either its summary card or the empty view, and TabSwitchEvent may open the edit form with preset
 * values. The set button validates the form and shows a confirmation dialog, and SavePlan then
 * inserts or updates the plan, recomputes the daily limit and reports back to the target fragment.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppNotications;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DBQueries;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.DialogFragment.DatePickerDialogFragment;

public class PlanFragment extends Fragment implements View.OnClickListener
{
	EditText edit_days, edit_Qty;
	private TextView startDate_txt;
	/**
	 * The calendar and the day, month and year fields are read once, when the fragment object is
	 * created, so the default start date is the day of construction rather than of each view
	 * creation.
	 */
	Calendar calendar = Calendar.getInstance();
	int day = calendar.get(Calendar.DAY_OF_MONTH), month = calendar.get(Calendar.MONTH), year = calendar.get(Calendar.YEAR);

	private TextView your_plan_info;

	Spinner spin;
	private Button set_plan_button, plan_action,skip_button,insert_plan_btn;
	private LinearLayout layout_show_hide, emptyView;
	private CardView cardView;
	private PlanDetail detail;
	/**
	 * Preset values passed in by the caller; an empty string means no preset, and presetUnit is
	 * used directly as a spinner position.
	 */
	String presetQty,presetDays;int presetUnit;

	// Used by the system when it restores the fragment, e.g. after a rotation.
	public PlanFragment()
	{
		// Delegates with two empty presets, so TabSwitchEvent finds nothing to apply and the
		// fragment opens in its normal state.
		this("", "", 0);
	}

	public PlanFragment(String aPresetQty,String aPresetDays,int aPresetUnit)
	{
		super();
		presetQty=aPresetQty;
		presetDays=aPresetDays;
		presetUnit=aPresetUnit;
	}

	public PlanDetail getDetail()
	{
		return detail;
	}

	public void setDetail(PlanDetail aDetail)
	{
		detail = aDetail;
	}

	@Override public View onCreateView(LayoutInflater inflater,
									   ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.network_manager_frg_plan_tab, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		findView(view);
		SetSpinerAdapter();

		// Resets the shared calendar to the captured date before showing it as the default start
		// date.
		calendar.set(year, month, day);
		startDate_txt.setText(DateUtill.getDateFromCalenderObject(calendar));

		edit_Qty.addTextChangedListener(textWatcher);
		edit_days.addTextChangedListener(textWatcher);

		startDate_txt.setOnClickListener(this);
		set_plan_button.setOnClickListener(this);
		plan_action.setOnClickListener(this);
		skip_button.setOnClickListener(this);
		insert_plan_btn.setOnClickListener(this);

		// FillDetail must run before TabSwitchEvent, because TabSwitchEvent reads detail and
		// overrides the visibility that FillDetail chose.
		FillDetail();

		TabSwitchEvent();
	}
	/**
	 * Acts only when at least one preset is non-empty: it hides the card and the empty view, shows
	 * the edit form and selects presetUnit in the spinner. When a plan is loaded it also writes
	 * each non-empty preset into its field, replacing the values FillDetail put there.
	 */
	private void TabSwitchEvent() {
		if (!presetDays.isEmpty()||!presetQty.isEmpty()){

				if (detail!=null){
					long days = DateUtill.GetDaysbetwwenDatesDB(detail.getStartDate(), detail.getEndDate());
					presetDays.equals(days+"");
					presetQty.equals(detail.getDataQty()+"");

                    emptyView.setVisibility(View.GONE);
                    layout_show_hide.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);

                    if (!presetQty.isEmpty())
                        edit_Qty.setText(presetQty + "");
                    if (!presetDays.isEmpty())
                        edit_days.setText(presetDays + "");
					spin.setSelection(presetUnit);
				}else {
                    emptyView.setVisibility(View.GONE);
                    layout_show_hide.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);

                    spin.setSelection(presetUnit);
                }
		}
	}

	/**
	 * The default plan row is deleted before anything else. With no loaded plan, the old plan is
	 * removed and a new row is inserted from the form. Otherwise the loaded plan takes the form
	 * values and these flags and is updated by its _id. A return value above zero counts as
	 * success.
	 */
	private void SavePlan()
	{
		long insetValue = 0;

		RemoveDefaultPlan(getActivity());

		if (detail == null)
		{
			GlobalMethods.RemoveOldPlan(getActivity());

			detail = getPlanObject();
			insetValue = detail.insertDetail();

			if (insetValue > 0)
				Toast.makeText(getActivity(), "Your plan has been set successfully!",
						Toast.LENGTH_SHORT).show();
		}
		else
		{
			PlanDetail planDetail = getPlanObject();
			detail.setDataQty(planDetail.getDataQty());
			detail.setDataUnit(planDetail.getDataUnit());
			detail.setStartDate(planDetail.getStartDate());
			detail.setEndDate(planDetail.getEndDate());
			detail.setIsDefault(0);
			detail.setIsMobilePlan(1);
			detail.setIsWifiPlan(0);
			detail.setIsPlanActive(1);
			insetValue = detail.updateDetail("_id=?",
					detail.get_id());

			if (insetValue > 0)
				Toast.makeText(getActivity(), "Your plan updated successfully!",
						Toast.LENGTH_SHORT).show();

		}

		// Only a successful write recomputes the daily limit. A days field that fails to parse is
		// caught here, so the notification steps still run.
		if (insetValue > 0)
		{
			try {
				GlobalMethods
						.FillDailyLimitForPlan(getActivity(), detail.getDataQty(),	detail.getDataUnit(),
								Integer.parseInt(edit_days.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			GlobalMethods.ClearNotification(getActivity(), AppNotications.EXEED_ID);
			// The exceed notification is raised only when the plan's daily limit check passes, the
			// SkipToday preference is not set and the current time has reached the stored
			// NextNotiTime.
			if(GlobalMethods
					.CheckDailyLimitForPlan(detail)
					&& !PreferenceManager.getInstance().getBoolean("SkipToday")
					&& System.currentTimeMillis() >= PreferenceManager.getInstance().getLong("NextNotiTime"))
			{
				 AppNotications.NotifyExceedLimit(getActivity());
			}
			
			// Reports completion to the target fragment with request code 0 and RESULT_OK, the
			// same signal the skip button sends.
			getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent());
		}

	}

	/**
	 * Builds an unsaved PlanDetail from the form. The end date is the start date advanced by the
	 * days count through GetIncrementDate, and the unit is the spinner position, so the order of
	 * data_Units defines the stored unit code. An unparsable quantity falls back to 1, but the
	 * days parse is not caught and throws on non-numeric text.
	 */
	public PlanDetail getPlanObject()
	{

		String dbStartDate = DateUtill.SetDBDateFormat1(startDate_txt.getText()
				.toString().trim());
		String str_EndDate = DateUtill.GetIncrementDate(dbStartDate, Integer
				.parseInt(edit_days.getText().toString().trim()));
		double qty = 1;
		try
		{
			qty = Double.parseDouble(edit_Qty.getText().toString().trim());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return new PlanDetail(null, qty, spin
				.getSelectedItemPosition(), dbStartDate, str_EndDate, 0, 1, 0,
				1, null, null, null, null, getActivity());
	}

	/**
	 * Deletes the row returned by the default plan query, if there is one. The method is static,
	 * so it needs only a Context.
	 */
	public static void RemoveDefaultPlan(Context context)
	{
		PlanDetail planDetail = PlanDetail.getPlanDetailObjectByQry(context,
				DBQueries.getdefaultPlan());
		if (planDetail != null)
		{
			planDetail.deleteDetail("_id=?", planDetail.get_id());
		}
	}

	/**
	 * Fills the spinner from data_Units, using one item layout for both the closed and dropdown
	 * views. Choosing any unit clears the empty-field marking on the quantity field.
	 */
	private void SetSpinerAdapter()
	{

		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				getActivity(), R.layout.network_manager_spinner_item, this
				.getResources().getStringArray(R.array.data_Units));
		adapter.setDropDownViewResource(R.layout.network_manager_spinner_item);
		spin.setAdapter(adapter);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override public void onNothingSelected(AdapterView<?> parent)
			{
			}

			@Override public void onItemSelected(AdapterView<?> parent,
												 View view, int position, long id)
			{
				GlobalMethods.RemoveEmptycheck(edit_Qty);
			}
		});

	}

	private void findView(View view)
	{
		edit_days = view.findViewById(R.id.edit_days);
		edit_Qty = view.findViewById(R.id.edit_limit);
		startDate_txt = view.findViewById(R.id.startDate_txt);
		your_plan_info = view.findViewById(R.id.your_plan_info);
		spin = view.findViewById(R.id.spinner1);
		set_plan_button = view.findViewById(R.id.set_plan_button);
		plan_action = view.findViewById(R.id.plan_action);
		layout_show_hide = view
				.findViewById(R.id.layout_show_hide);
		emptyView = view.findViewById(R.id.emptyView);
		cardView = view.findViewById(R.id.cardView);
		skip_button=view.findViewById(R.id.skip_button);
		insert_plan_btn=view.findViewById(R.id.insert_plan_btn);
	}

	/**
	 * Looks up the plan valid for the current date and time. When one exists, the card is shown,
	 * and the form is prefilled with its unit, quantity, start date and day count so that an
	 * update starts from the saved values. Both buttons are then relabeled as update.
	 */
	private void FillDetail()
	{
		String CurDate = DateUtill.getDateTime();
		detail = PlanDetail.getPlanDetailObjectByQry(getActivity(),
				DBQueries.getUserValidPlanQuery_date_IsDefault_isActive(CurDate));
		if (detail != null)
		{

			emptyView.setVisibility(View.GONE);
			layout_show_hide.setVisibility(View.GONE);
			cardView.setVisibility(View.VISIBLE);

			spin.setSelection(detail.getDataUnit());
			edit_Qty.setText(detail.getDataQty() + "");
			startDate_txt.setText(DateUtill.GetDateNewFormat(detail
					.getStartDate()));
			long days = DateUtill.GetDaysbetwwenDatesDB(detail.getStartDate(),
					detail.getEndDate());
			edit_days.setText(days + "");

				// getPlanInfo reads startDate_txt, so the start date must already be written at
				// the step above.
				your_plan_info.setText(getPlanInfo(detail));
			your_plan_info.append("\n");
			your_plan_info.append("Daily Usage Limit: "+getDailyLimit()+" per day");
			plan_action.setText(this.getResources().getString(R.string.update_plan));
			set_plan_button.setText(this.getResources().getString(R.string.update_plan));
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
			layout_show_hide.setVisibility(View.GONE);
			cardView.setVisibility(View.GONE);
		}
	}

	/**
	 * The start date is taken from startDate_txt rather than from the plan, so the confirmation
	 * dialog shows whatever date is currently entered. A quantity of 2.0 produces "Your Plan:\n2.0
	 * " followed by the unit name at the plan's unit index.
	 */
	private String getPlanInfo(PlanDetail detail)
	{
		return "Your Plan:\n" +detail.getDataQty()+" "
				+ this.getResources().getStringArray(R.array.data_Units)[detail
				.getDataUnit()] + " for "+getDays(detail)+" day(s).\n" +
				"Starting from "
				+ startDate_txt.getText().toString().trim()
				+ " till "
				+ DateUtill.GetDateNewFormat(detail.getEndDate());
	}

	private long getDays(PlanDetail detail)
	{
		return DateUtill.GetDaysbetwwenDatesDB(detail.getStartDate(),
				detail.getEndDate());
	}

	/**
	 * Request code 0 belongs to the date picker opened in onClick, and its "Data" extra becomes
	 * the displayed start date. Other request codes are ignored.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode,
										   Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK)
		{
			String result = data.getStringExtra("Data");

			switch (requestCode)
			{
				case 0:
					startDate_txt.setText(result);
					break;
			}
		}
	}

	@Override public void onClick(View view)
	{
			if (view.getId() == R.id.startDate_txt)
		{

				// The current start date text is split into three ints and passed to the picker as
				// its initial selection.
				int[] arr = DateUtill.GetlongDateArray(startDate_txt.getText()
					.toString().trim());

				DatePickerDialogFragment newFragment = new DatePickerDialogFragment(0,
					arr[0], arr[1], arr[2]);
			newFragment.setTargetFragment(PlanFragment.this,0);
			newFragment.show(getFragmentManager(), "date picker");

		}
		else if (view.getId() == R.id.set_plan_button)
		{
			GlobalMethods.RemoveEmptycheck(edit_Qty);
			GlobalMethods.RemoveEmptycheck(edit_days);

			// The checks short-circuit in order. Days must be non-empty, pass the minimum check
			// and stay at or below 365. The quantity must be non-empty and pass the minimum check,
			// and its byte size for the chosen unit must stay within the fixed maximum. Because of
			// this order, Double.parseDouble is reached only for a non-empty quantity, and
			// isPlanValid, which parses days, runs last.
			if (GlobalMethods.CheckEmpty(edit_days, getActivity()) ||
					(!GlobalMethods.CheckForNonMin(edit_days, getActivity())
							||!GlobalMethods.CheckForNonMax(edit_days,getActivity(), 365L) )
					||GlobalMethods.CheckEmpty(edit_Qty, getActivity())
					|| !GlobalMethods.CheckForNonMin(edit_Qty, getActivity())
					|| !GlobalMethods.CheckForNonMax(edit_Qty, getActivity(), 1.099511627776E12,
					FileSize.getLongSize(Double.parseDouble(edit_Qty.getText().toString().trim()),
					getResources().getStringArray(R.array.data_Units)[spin
								.getSelectedItemPosition()]))
					|| !isPlanValid())
			{
				return;
			}
			else
			{
				OpenConfirmationDialog();
			}
		}

		else if (view.getId() == R.id.plan_action)
		{

				// Swaps the summary card for the edit form without saving anything.
				layout_show_hide.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.GONE);
				

		}
		else if (view.getId() == R.id.skip_button)
		{

			// Skips plan entry by signalling RESULT_OK to the target fragment without saving.
			getTargetFragment().onActivityResult(0, Activity.RESULT_OK,
					new Intent());


		}else if (view.getId() == R.id.insert_plan_btn)
		{

			// Opens the edit form in place of the empty view when no plan exists yet.
			layout_show_hide.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Accepts the plan only when DateUtill.isDatebelowCurrentDate returns true for its end date.
	 * Otherwise it shows the invalid plan alert with the entered days and returns false, which
	 * stops the save.
	 */
	private boolean isPlanValid()
	{
	PlanDetail	aPlan = getPlanObject();
		if (DateUtill.isDatebelowCurrentDate(aPlan.getEndDate()))
			return true;
		else
		{
			ShowAlertForInvalidPlan(aPlan,Integer.parseInt(edit_days.getText().toString().trim()),getActivity());
			return false;
		}
	}

	/**
	 * Static so it needs only a Context. The dialog cannot be cancelled, so it closes only through
	 * its OK button, and its view is an empty vertical layout.
	 */
	public static void ShowAlertForInvalidPlan(PlanDetail aPlan,long aDays, Context aContext)
	{


		LinearLayout linearLayout = new LinearLayout(aContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);


		AlertDialog.Builder builder = new AlertDialog.Builder(aContext).setTitle("Invalid Plan!").setMessage("This is invalid plan because it is " +
				"already expired.\n" +
				"\n" +
				"Days : "+aDays+"\n" +
				"Starting Date : "+ DateUtill.GetDateNewFormat(aPlan.getStartDate())+"\n" +
				"Ending Date : "+DateUtill.GetDateNewFormat(aPlan.getEndDate())+"\n\n" +
				"Make Sure you have filled starting date or days correctly.\n").setView(linearLayout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialogInterface, int i)
					{
						dialogInterface.dismiss();
					}
				}).setCancelable(false);

		builder.show();
	}

	private void OpenConfirmationDialog()
	{
		// The plan is built here for display only; the Yes button calls SavePlan, which reads the
		// form fields again.
		PlanDetail aPlan = getPlanObject();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.confirmation))
				.setMessage(getPlanInfo(aPlan)+"\n\n" +
						"Your daily limit is set to "
						+  GlobalMethods.getDailyLimitCalculation(getActivity(),aPlan.getDataQty(),aPlan.getDataUnit(),getDays(aPlan))
						+" per day.\n\n Do you want to continue?\n")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialogInterface, int i)
					{

						SavePlan();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setCancelable(false);

		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * SET_LIMIT holds "amount_unitIndex", so "500_1" becomes "500 " followed by data_Units[1].
	 * When the index is missing, unparsable or out of range, the catch falls back to unit 0, and
	 * an empty preference gives an empty string.
	 */
	public String getDailyLimit() {
		String limitWithUnit = PreferenceManager.getInstance().getString("SET_LIMIT");
		if (limitWithUnit.length() > 0) {
			String arr[] = limitWithUnit.split("_");

			try {
				String unitTxt = this.getResources().getStringArray(R.array.data_Units)[Integer
						.parseInt(arr[1])];

				return arr[0] + " " + unitTxt;
			} catch (Exception e) {
				e.printStackTrace();
				return arr[0] + " " + this.getResources().getStringArray(R.array.data_Units)[0];
			}
		}
		return "";
	}
	/**
	 * Shared by both input fields: any edit to either one clears the empty-field marking on both.
	 */
	TextWatcher textWatcher = new TextWatcher()
	{
		@Override public void beforeTextChanged(CharSequence charSequence,
												int i, int i1, int i2)
		{
		}

		@Override public void onTextChanged(CharSequence charSequence, int i,
											int i1, int i2)
		{
			GlobalMethods.RemoveEmptycheck(edit_Qty);
			GlobalMethods.RemoveEmptycheck(edit_days);
		}

		@Override public void afterTextChanged(Editable editable)
		{

		}
	};

}
