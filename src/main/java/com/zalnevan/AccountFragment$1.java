package com.zalnevan;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.talvarex.R;
import com.util.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// Date set listener for the birthday picker
final class AccountFragment$1 implements DatePickerDialog.OnDateSetListener {
	private AccountFragment fragment;

	AccountFragment$1(AccountFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Only dates strictly before today are accepted and shown as MM-dd-yyyy. Today or any later
	 * date clears the field and shows a toast.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {	
		
		fragment.birthYear = year;
		// monthOfYear is zero-based (0 means January), hence the +1 when formatting below.
		fragment.birthMonth = monthOfYear;
		fragment.birthDay = dayOfMonth;
		
		String a = "";
		String b = "";
		
		if(fragment.birthDay < 10){
			a = "0"+fragment.birthDay;
		}else{
			a = ""+fragment.birthDay;
		}
		
		// birthMonth below 9 means display months 1 to 9, which get a leading zero; monthOfYear 2
		// becomes "03".
		if(fragment.birthMonth < 9){
			b = "0"+(fragment.birthMonth+1);
		}else{
			b = ""+(fragment.birthMonth+1);
		}
		
		// Example: 5 March 1990 gives 05-03-1990.
		String checkDate = a+"-"+b+"-"+fragment.birthYear;
		
		//Converting both the dates into valid date format to compare
		
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy"); 
		
		Date newSelectedDate = null;
		try {
			newSelectedDate = curFormater.parse(checkDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Formatting and then re-parsing today drops the time of day, so the comparison is by
		// calendar day.
		Calendar c = Calendar.getInstance();
		String currentDate = curFormater.format(c.getTime());
		Date date = null;
		try {
			date = curFormater.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(newSelectedDate.compareTo(date) < 0){
			String usDate = AppHelper.toUsDate(checkDate);
			fragment.birthdayEdit.setText(""+usDate);
			
		}
		else if(newSelectedDate.compareTo(date) == 0){
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.valid_dob), Toast.LENGTH_LONG).show();
			fragment.birthdayEdit.setText("");
		}
		else{
			fragment.birthdayEdit.setText("");
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.valid_dob), Toast.LENGTH_LONG).show();
			
		}
	}
}
