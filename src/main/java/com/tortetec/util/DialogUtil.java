/*
 * Static helpers that build and show dialogs and report the user's answer later through the nested
 * listener interfaces. Several methods use the platform AlertDialog: a yes/no confirm, single and
 * multiple choice lists, and date and time pickers. The rest use IosAlertDialog and may show a
 * title, a message, an optional input field and up to two buttons. Each method builds a dialog,
 * shows it and returns at once; the choice arrives in a callback. Date and time parts reach
 * listeners as zero-padded strings. selectTime opens a time picker from inside the date callback,
 * guarded by the static isfirst flag.
 */
package com.tortetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.tortetec.widget.IosAlertDialog;
import com.tortetec.widget.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Has no instances. Its only state is the static isfirst flag used by selectTime.
 */
public final class DialogUtil {

	// 保证日期选择回调只处理一次
	private static boolean isfirst;

	// 私有化。不让其实例化
	private DialogUtil() {
	}

	// 确认框
	public static void confirm(Context context, int resourceMsg, final ConfirmListener listener) {
		// Looks up the string through the application context's resources, then delegates to the
		// String overload. An id that is not a string resource makes getString throw
		// Resources.NotFoundException.
		confirm(context, context.getApplicationContext().getResources().getString(resourceMsg), listener);
	}

	// 确认框
	public static void confirm(Context context, String msg, final ConfirmListener listener) {
		// The builder uses the caller's context, so that context must be able to host a dialog
		// window, such as an Activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// A button click dismisses the dialog without cancelling it. The positive button reaches
		// only yes(). The negative button, back press and outside touch all reach no(), so a
		// caller cannot tell a cancel from a "否" click.
		dialog.setMessage(msg).setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike select, confirm has no null check, so the listener must not be null.
				listener.yes();
			}
		}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				listener.no();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.no();
			}
		}).setTitle("系统提示");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.create().show();
	}
	
	// 单选
	public static void select(Context context, String title, int defaultItem, int resourceItems,
			final SelectItemListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String arrays[] = context.getApplicationContext()
				.getResources().getStringArray(resourceItems);
		// defaultItem is the index checked when the list opens; -1 leaves nothing checked. The
		// click index which maps straight into arrays.
		builder.setSingleChoiceItems(arrays, defaultItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String value = arrays[which];
						if (listener != null) {
							listener.select(which, value);
						}
						// A tap both reports the item and closes the dialog. Dismissing does not
						// count as cancelling, so no() is not called after a selection.
						dialog.dismiss();
					}
				}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener!=null) {
							listener.no();
						}
					}
				}).setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.create().show();
	}
	
	// 单选
	public static void select(Context context, String title, int defaultItem, final String items[],
			final SelectItemListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(items, defaultItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String value = items[which];
						if (listener != null) {
							listener.select(which, value);
						}
						dialog.dismiss();
					}
				}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener!=null) {
							listener.no();
						}
					}
				}).setTitle(title);
		// This later call replaces the setCancelable(true) in the chain above. The dialog is
		// therefore shown as not cancelable, and back press or outside touch will not close it.
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.create().show();
	}

	// 选择日期
	public static void selectDate(Context context,
			final SelectDateListener listener) {
		// Captures the current date only to set the picker's starting position.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						String y = "" + year;
						String m = "" + (monthOfYear + 1);
						String d = "" + dayOfMonth;
						// monthOfYear is zero-based, so the values below 9 are months 1 to 9 and
						// get a leading zero. For example, monthOfYear 2 and dayOfMonth 5 give m
						// "03", d "05", and y + "-03-05" as the fourth argument.
						if (monthOfYear < 9) {
							m = "0" + (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							d = "0" + dayOfMonth;
						}
						listener.select(y, m, d, y + "-" + m + "-" + d);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	//选择日期和时分
		public static void selectTime(Context context,
				final SelectDateAndTimeListener listener) {
			// The flag must be reset here, or a second selectTime call would never open its time
			// picker.
			isfirst =true;
			final Calendar c = Calendar.getInstance();
			final MyDatePickerDialog dialog = new MyDatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, final int year, int monthOfYear,
								int dayOfMonth) {
							if (isfirst) {
								isfirst =false;
								final String yearString = "" + year;
								String monthString = "";
								if (monthOfYear < 9) {
									monthString = "0" + (monthOfYear + 1);
								}
								else {
									monthString = "" + (monthOfYear + 1);
								}
								// The padded values are copied into finals so the anonymous time
								// listener below can read them.
								final String month=monthString;
								String dayString = "";
								if (dayOfMonth < 10) {
									dayString = "0" + dayOfMonth;
								}
								else {
									dayString = "" +dayOfMonth;
								}
								final String day=dayString;
								// The time picker is created only after a date is set. It starts
								// at the hour and minute captured in c when selectTime was called,
								// and the true argument puts it in 24-hour mode. Cancelling it
								// reports nothing to the listener.
								TimePickerDialog timedialog = new TimePickerDialog(context,
										new TimePickerDialog.OnTimeSetListener() {
	
											@Override
											public void onTimeSet(TimePicker view, int hourOfDay,
													int minute) {
												String hourString = "" + hourOfDay;
												String minuteString = "" + minute;
												if (hourOfDay < 10) {
													hourString = "0" + hourOfDay;
												}
												if (minute < 10) {
													minuteString = "0" + minute;
												}
												// All five parts are strings; for example, hour 9
												// and minute 5 arrive as "09" and "05".
												listener.select(yearString, month, day, hourString, minuteString);
											}
										}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
								timedialog.setCancelable(true);
								timedialog.setCanceledOnTouchOutside(true);
								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		
		//选择时分
				public static void selectTimeOnly(Context context,
						final SelectTimeListener listener) {
					final Calendar c = Calendar.getInstance();
						TimePickerDialog timedialog = new TimePickerDialog(context,
								new TimePickerDialog.OnTimeSetListener() {
	
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay,
											int minute) {
										String hourString = "" + hourOfDay;
										String minuteString = "" + minute;
										if (hourOfDay < 10) {
											hourString = "0" + hourOfDay;
										}
										if (minute < 10) {
											minuteString = "0" + minute;
										}
										// Passes the raw numbers and a padded "HH:mm" string. For
										// example, hour 7 and minute 30 give 7, 30 and "07:30".
										listener.select(hourOfDay, minute,hourString+":"+minuteString);
									}
								}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
						timedialog.setCancelable(true);
						timedialog.setCanceledOnTouchOutside(true);
						timedialog.show();
				}

	//多选
	public static void muilSelect(Context context,String title,final String arrays[],boolean checkedItems[],
			final MultiSelectListener listener){
		// These two lists hold the current selection. They are seeded from the initial checked
		// flags, then changed on every click and handed to the listener as they stand.
		final List<Integer> indexList=new ArrayList<Integer>();
		final List<String> strList=new ArrayList<String>();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// The loop is bounded by checkedItems.length, so arrays must have at least that many
		// entries.
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				strList.add(arrays[i]);
				indexList.add(i);
			}
		}
		
			builder.setMultiChoiceItems(arrays, checkedItems,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							if (isChecked) {
								// New picks are appended, so the lists follow tap order, not item
								// order. For example, flags [true, false, true] give indices [0,
								// 2]; tapping item 1 then makes them [0, 2, 1].
								strList.add(arrays[which]);
								indexList.add(which);
							} else {
								// remove(Object) deletes the first equal string, so two items with
								// the same label share one entry in strList.
								strList.remove(arrays[which]);
								// Boxing the index makes this call remove(Object) and delete the
								// value which. remove(int) would instead delete the element at
								// position which.
								indexList.remove(new Integer(which));
							}
						}
					}).setTitle(title);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is not cancelable and has no negative button, so this button is the
				// only way to close it and report a result.
				listener.select(strList, indexList);
			}
		});
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.create().show();
	}
	
	public static interface PromptListener {

		void yes(String text);

		void no();
	}
	public static interface SelectItemListener {

		void select(int index, String value);

		void no();
	}

	public static interface ConfirmListener {

		void yes();

		void no();
	}

	/**
	 * month and day are zero-padded, and date_document joins them as year-month-day with hyphens.
	 */
	public static interface SelectDateListener {

		void select(String year, String month, String day, String date_document);
	}
	
	public static interface SelectDateAndTimeListener {
		
		void select(String year, String month, String day,String hour,String minute);
	}
	
	public static interface SelectTimeListener {
		
		void select(int hour,int minute,String time);
	}

	public static interface MultiSelectListener {

		/**
		 * Both lists are in the order the items were picked, and their positions match each other.
		 */
		void select(List<String> strList,List<Integer> indexList);
		
	}

	/**
	 * yes receives the input field's text, or null from confirmIosDialog. onDismiss is called only
	 * by the showIosDialog overload that takes a hint.
	 */
	public static interface DialogSelectListener {
		void yes(String content);
		void no();
		void onDismiss();
	}
	public static interface DialogAlertListener {
		void yes();
	}
	public static IosAlertDialog showDialog(Context context,String title, String message, String yesButton, String noButton,
											  final boolean isShowEditText, final boolean isShowMessge, final DialogSelectListener listener){
		// builder() returns the dialog itself, and the methods below configure it in place.
		final IosAlertDialog dialog =new IosAlertDialog(context).builder();
		dialog.setTitle(title);
		dialog.setMsg(message);
		dialog.setCancelable(true);  // 设置是否可以点击空白区域取消  true可以  false不可以   默认可以
		dialog.setIsShowEditText(isShowEditText);   //控制输入框是否显示
		dialog.setIsShowMsg(isShowMessge);   //控制提示文字是否显示
		// A null label leaves that button off entirely, so a null listener is only safe when both
		// labels are null.
		if (noButton != null) {
			dialog.setNegativeButton(noButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.no();
				}
			});
		}
		if (yesButton != null) {
			dialog.setPositiveButton(yesButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The input text is read at click time, so it holds whatever the user typed.
					listener.yes(dialog.getEditTextContent());
				}
			});
		}

		dialog.show();
		// The dialog is returned so the caller can dismiss or adjust it later.
		return dialog;
	}

	// 标题固定为“系统提示”，提示文字取自资源
	public static IosAlertDialog showIosDialog(Activity act, int titleMsgId, String yesButton, String noButton,
											   final boolean isShowEditText,final boolean isShowMessge,
											   final DialogSelectListener listener){
		final IosAlertDialog dialog =new IosAlertDialog(act).builder();
		dialog.setTitle("系统提示");
		// This overload takes a string resource id instead of message text.
		dialog.setMsg(titleMsgId);
		dialog.setCancelable(true);  // 设置是否可以点击空白区域取消  true可以  false不可以   默认可以
		dialog.setIsShowEditText(isShowEditText);   //控制输入框是否显示
		dialog.setIsShowMsg(isShowMessge);   //控制提示文字是否显示
		if (noButton != null) {
			dialog.setNegativeButton(noButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.no();
				}
			});
		}
		if (yesButton != null) {
			dialog.setPositiveButton(yesButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.yes(dialog.getEditTextContent());
				}
			});
		}

		dialog.show();
		return dialog;
	}

	public static IosAlertDialog showIosDialog(Activity act,String title, String message, String yesButton, String noButton,
			final boolean isShowEditText,final boolean isShowMessge,String hintMsg,final DialogSelectListener listener){
		final IosAlertDialog dialog =new IosAlertDialog(act).builder();
		dialog.setTitle(title);
		dialog.setMsg(message);
		dialog.setCancelable(true);  // 设置是否可以点击空白区域取消  true可以  false不可以   默认可以
		dialog.setIsShowEditText(isShowEditText);   //控制输入框是否显示
		dialog.setEditTextWithText(hintMsg);  //设置输入框的hint提示文字
		dialog.setIsShowMsg(isShowMessge);   //控制提示文字是否显示
		if (noButton != null) {
			dialog.setNegativeButton(noButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.no();
				}
			});
		}
		if (yesButton != null) {
			dialog.setPositiveButton(yesButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.yes(dialog.getEditTextContent());
				}
			});
		}
		// Only this variant forwards dismissal to the listener, so a listener here needs a working
		// onDismiss.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
					listener.onDismiss();
			}
		});
		dialog.show();
		return dialog;
	}



	public static void alertIosDialog(Activity act, String title, String message){
		IosAlertDialog dialog =new IosAlertDialog(act).builder();
		dialog.setTitle(title);
		dialog.setMsg(message);
		// Passing null gives the button no click action of its own.
		dialog.setPositiveButton("确定", null);
		dialog.show();
	}

	public static void alertIosDialog(Activity act, String title, String message,final DialogAlertListener    listener){
		IosAlertDialog dialog =new IosAlertDialog(act).builder();
		dialog.setTitle(title);
		dialog.setMsg(message);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.yes();
			}
		});
		// The cancel button does nothing beyond the dialog's own button handling, and yes() is not
		// called.
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Showing is skipped for a null or finishing Activity, so no window is attached to an
		// Activity that is going away.
		if (act != null && !act.isFinishing()){
			dialog.show();
		}
	}
	public static void confirmIosDialog(Activity act, String title, String message, String yesTitle, String noTitle, final DialogSelectListener    listener){
		IosAlertDialog dialog =new IosAlertDialog(act).builder();
		dialog.setTitle(title);
		dialog.setMsg(message);
		// The dialog cannot be cancelled, so the user must press one of the two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton(yesTitle == null ? "确定" : yesTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog shows no input field, so yes gets null instead of text.
				listener.yes(null);
			}
		});
		dialog.setNegativeButton(noTitle == null ? "取消" : noTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.no();
			}
		});
		dialog.show();
	}

	public static IosAlertDialog promptIosDialog(Activity act, String message, String defaultText, final DialogSelectListener listener) {
		final IosAlertDialog dialog =new IosAlertDialog(act).builder();
		// Prefills the input field, which is shown and returned through yes() when the user
		// confirms.
		dialog.setEditTextContent(defaultText);
		dialog.setCancelable(true);  // 设置是否可以点击空白区域取消  true可以  false不可以   默认可以
		dialog.setIsShowEditText(true);   //控制输入框是否显示
		dialog.setIsShowMsg(false);   //控制提示文字是否显示
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.yes(dialog.getEditTextContent());
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.no();
			}
		});

		dialog.show();
		return dialog;
	}
}
