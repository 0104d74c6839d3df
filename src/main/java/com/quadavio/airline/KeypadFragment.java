/*
 * Runs a keypad screen where key buttons append characters to a working text field, and each key
 * press refreshes the display through updateContent. updateContent looks up Identvalue rows whose
 * kennzeichen column equals the working text, using an ORMLite DAO, and shows their descriptions.
 * It also calls enableButtons, which asks the host KeypadActivity's TreeNode whether each possible
 * next key still leads to content, and enables only those keys. The bottom row holds backspace and
 * three buttons that open web pages for matching rows through ACTION_VIEW intents. Focusing the
 * search view hides the keypad and the ad, and leaving it restores them; the database helper is
 * acquired lazily by getHelper and released in onDestroy.
 */
package com.quadavio.airline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class representing the keypad used for selecting episode numbers.
 * 
 */
public class KeypadFragment extends AdmobFragment {

	/**
	 * For logging purposes.
	 */
	private static final String TAG = "AirportPadFragment";

	/**
	 * The EditText view to hold our working episode number.
	 */
	private EditText mWorkingEditText;

	/**
	 * The text view holding the currently selected episode from the keypad.
	 */
	private TextView mSelectedTextView;

	/**
	 * Base code prefixed to every episode number - this never changes.
	 */
	private final String baseCode = "";

	/**
	 * Bundle key for saving the working text.
	 */
	private String STATE_WORKING_TEXT = "stateWorkingText";

	/**
	 * The database helper object for access to the Identvalue DB.
	 */
	private DatabaseHelper databaseHelper = null;

	/**
	 * A linear layout containing our keypad.
	 */
	private LinearLayout mKeypadRows;

	/**
	 * The number of rows containing buttons on our keypad.
	 */
	private int bottomLines = 5;

	/**
	 * Currently selected db entry
	 */
	private Identvalue mIdentvalue;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
	}

	/**
	 * Event handler for the creation of the Fragment.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View returnView = inflater.inflate(R.layout.fragment_keypad, parent,
				false);

		// Binds the search view to the searchable configuration declared for the host activity's
		// component.
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) returnView
				.findViewById(R.id.search);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
				.getComponentName()));
		// Keeps the search field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);

		// While the search query has focus, the keypad, the working text, the about button and the
		// ad are hidden. Losing focus shows them again and hands focus back to the working text.
		OnFocusChangeListener searchFocusListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs in both directions before the visibility changes, emptying the working text
				// and refreshing the key states.
				updateContent("");
				// These views are looked up through the activity and may be null, so each use
				// below is guarded.
				View keypadRowsView = getActivity().findViewById(R.id.keypad_rows);
				View workingTextView = getActivity().findViewById(R.id.workingEditText);
				TextView selectedTextView = (TextView) getActivity().findViewById(R.id.selectedTextView);
				View aboutButtonView = getActivity().findViewById(R.id.about_button);
				if(!hasFocus) {
					mWorkingEditText.requestFocus();
					// Puts the cursor after the last character so key presses visibly append.
					mWorkingEditText.setSelection(mWorkingEditText.getText().length());
					if(keypadRowsView != null) { keypadRowsView.setVisibility(View.VISIBLE); }
					if(workingTextView != null) { workingTextView.setVisibility(View.VISIBLE); }
					if(selectedTextView != null) { selectedTextView.setText(R.string.empty_text); }
					if(aboutButtonView != null) { aboutButtonView.setVisibility(View.VISIBLE); }
					showAd();
				} else {
					hideAd();
					if(keypadRowsView != null) { keypadRowsView.setVisibility(View.GONE); }
					if(workingTextView != null) { workingTextView.setVisibility(View.GONE); }
					if(selectedTextView != null) { selectedTextView.setText(""); }
					if(aboutButtonView != null) { aboutButtonView.setVisibility(View.GONE); }
				}
			}
		};
		searchView.setOnQueryTextFocusChangeListener(searchFocusListener);

		ImageButton aboutButton = (ImageButton) returnView.findViewById(R.id.about_button);
		OnClickListener aboutButtonListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(v.getContext(), AboutActivity.class);
				startActivity(intent);
			}
		};
		aboutButton.setOnClickListener(aboutButtonListener);

		// The textView holding our selected episode from the keypad
		mSelectedTextView = (TextView) returnView
				.findViewById(R.id.selectedTextView);
		// Lets a long, multi-line list of ambiguous matches scroll inside the view.
		mSelectedTextView.setMovementMethod(new ScrollingMovementMethod());
		mSelectedTextView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the default touch handling run as well, so scrolling still
				// works after focus moves here.
				v.requestFocus();
				((KeypadActivity) getActivity()).resetSearchView();
				return false;
			}
		});

		// Set up our EditText for receiving user input via our keypad.
		mWorkingEditText = (EditText) returnView
				.findViewById(R.id.workingEditText);
		mWorkingEditText.requestFocus();
		
		// Below Honeycomb a raw input type of InputType.TYPE_NULL keeps the soft keyboard away, so
		// the keypad stays the only input. Later versions use plain text input with selectable
		// text instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mWorkingEditText.setRawInputType(InputType.TYPE_NULL);
			mWorkingEditText.setFocusable(true);
		} else {
			mWorkingEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
			mWorkingEditText.setTextIsSelectable(true);
		}

		OnTouchListener workingTextTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the EditText's own handling never moves
				// the cursor; it is forced to the end instead.
				v.requestFocus();
				mWorkingEditText.setSelection(mWorkingEditText.getText().length());
				((KeypadActivity) getActivity()).resetSearchView();
				return true;
			}
		};
		mWorkingEditText.setOnTouchListener(workingTextTouchListener);

		// Keeps the cursor at the end of the working text
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// do nothing
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// do nothing
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change, including setText from the key handlers, moves the cursor
				// back to the end.
				mWorkingEditText.setSelection(mWorkingEditText.getText().length());
			}
		};
		mWorkingEditText.addTextChangedListener(textWatcher);

		// Shared listener implementation for all numeric buttons.
		OnClickListener numberButtonOnClickListener = new OnClickListener() {
			@Override
			public void onClick(final View clickedNumberKey) {
				// Append the clicked button's text to the working text.
				TextView numberKey = (TextView) clickedNumberKey;
				// The whole text is replaced with the old text plus the key label. Passing null to
				// updateContent then keeps this text and only refreshes.
				String workingText = mWorkingEditText.getText().toString();
				String keyText = numberKey.getText()
						.toString();

				mWorkingEditText.setText(workingText + keyText);
				((KeypadActivity) getActivity()).resetSearchView();
				updateContent(null);
			}
		};

		// iterate over all buttons in keypad and set appropriate values
		mKeypadRows = (LinearLayout) returnView.findViewById(R.id.keypad_rows);
		// count supplies the labels of the first nine keys.
		int count = 1;
		// Skips the last row, which is set up separately below as the function row.
		for (int i = 0; i < mKeypadRows.getChildCount() - 1; i++) {
			TableRow keypadRow = (TableRow) mKeypadRows.getChildAt(i);
			for (int j = 0; j < keypadRow.getChildCount(); j++) {
				Button button = (Button) keypadRow.getChildAt(j);
				// Example: row 0 gets count 1, 2, 3, row 1 gets 4, 5, 6 and row 2 gets 7, 8, 9.
				// Each label is baseCode plus a one-byte string derived from count.
				if (j < 3 && i < 3) {
					button.setText(baseCode
							+ new String(new byte[] { (byte) (count + 48) }));
					button.setOnClickListener(numberButtonOnClickListener);
					count++;
				} else if (i == 3) {
					if (j == 1) {
						button.setText(baseCode
								+ new String(new byte[] { (byte) (0 + 48) }));
						button.setOnClickListener(numberButtonOnClickListener);
					} else if (j == 0 || j == 2) {
						button.setVisibility(View.INVISIBLE);
					} else {
						button.setVisibility(View.GONE);
					}
				} else {
					// Extra columns in the first rows, and all rows after row 3, are removed from
					// the layout.
					button.setVisibility(View.GONE);
				}
			}
		}

		// make the bottom row visible and custom
		TableRow keypadRow = (TableRow) mKeypadRows
				.getChildAt(mKeypadRows.getChildCount() - 1);
		// The bottom row must hold a Button followed by four ImageButtons in this order, or these
		// casts throw ClassCastException.
		Button lowerBottomButton1 = (Button) keypadRow.getChildAt(0);
		ImageButton lowerBottomButton2 = (ImageButton) keypadRow.getChildAt(1);
		ImageButton lowerBottomButton3 = (ImageButton) keypadRow.getChildAt(2);
		ImageButton lowerBottomButton4 = (ImageButton) keypadRow.getChildAt(3);
		ImageButton lowerBottomButton5 = (ImageButton) keypadRow.getChildAt(4);

		lowerBottomButton1.setVisibility(View.GONE);

		OnClickListener site = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until updateContent has selected a row that has a link2 value.
				if(mIdentvalue != null && mIdentvalue.getLink2() != null) {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					// link2 is inserted as the title path segment of the IMDb URL.
					i.setData(Uri.parse("http://www.imdb.com/title/" + mIdentvalue.getLink2() + "/"));
					startActivity(i);
				}
			}
		};
		lowerBottomButton2.setOnClickListener(site);

		// event listener for the wikipedia button on the keypad
		OnClickListener link = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click runs a fresh query, ordered by ort, matching kennzeichen against the
				// current working text.
				final String workingText = mWorkingEditText.getText().toString();
				RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
				List<Identvalue> list = null;
				try {
					list = identvalueDao.queryBuilder().orderBy("ort", true).where()
							.like("kennzeichen", workingText).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Only rows with a Wikipedia link are offered.
				final List<Identvalue> finalList = new ArrayList<>();
				for (Identvalue iv : list) {
					if (iv.getLink() != null) {
						finalList.add(iv);
					}
				}

				// names is filled in the same order as finalList, so the dialog's which index
				// picks the matching row.
				CharSequence[] names = new CharSequence[finalList.size()];
				int count = 0;
				for (Identvalue iv : finalList) {
					names[count] = iv.getOrt();
					count++;
				}

				// With two or more candidates a chooser dialog opens. Exactly one opens directly,
				// but only while a row is selected, and zero does nothing.
				if(finalList.size() > 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Wikipedia");
					builder.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(android.content.Intent.ACTION_VIEW);
							// link is appended to the Wikipedia host, so it is expected to be a
							// path starting with a slash.
							i.setData(Uri.parse("https://en.wikipedia.org" + finalList.get(which).getLink()));
							startActivity(i);
						}
					});
					builder.show();
				} else if(finalList.size() == 1 && mIdentvalue != null) {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://en.wikipedia.org" + finalList.get(0).getLink()));
					startActivity(i);
				}
			}
		};
		lowerBottomButton3.setOnClickListener(link);

		// event listener for the google maps button on the keypad
		OnClickListener map = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same query as the Wikipedia button, so both offer the same rows before
				// filtering.
				final String workingText = mWorkingEditText.getText().toString();
				RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
				List<Identvalue> list = null;
				try {
					list = identvalueDao.queryBuilder().orderBy("ort", true).where()
							.like("kennzeichen", workingText).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				final List<Identvalue> finalList = new ArrayList<>();
				// Only rows with both coordinates are offered. A single candidate opens at once.
				for (Identvalue iv : list) {
					if (iv.getLat() != null && iv.getLng() != null) {
						finalList.add(iv);
					}
				}

				CharSequence[] names = new CharSequence[finalList.size()];
				int count = 0;
				for (Identvalue iv : finalList) {
					names[count] = iv.getOrt();
					count++;
				}

				if(finalList.size() > 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Google Maps");
					builder.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Identvalue selectedLocation = finalList.get(which);
							// The place name goes into q, and the coordinates, joined by a plus
							// sign, go into loc at zoom level 14.
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
									Uri.parse("https://maps.google.com/maps?q=" + selectedLocation.getOrt()
											+ "&loc=" + selectedLocation.getLat() + "+" + selectedLocation.getLng() + "&z=14"));
							startActivity(intent);
						}
					});
					builder.show();
				} else if(finalList.size() == 1 && mIdentvalue != null) {
					Identvalue selectedLocation = finalList.get(0);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("https://maps.google.com/maps?q=" + selectedLocation.getOrt()
									+ "&loc=" + selectedLocation.getLat() + "+" + selectedLocation.getLng() + "&z=14"));
					startActivity(intent);
				}
			}
		};
		lowerBottomButton4.setOnClickListener(map);

		// event listener for the backspace button on the keypad
		OnClickListener backspaceButtonOnClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				String workingText = mWorkingEditText.getText().toString();
				// Only characters beyond the base code can be removed. When there are none, the
				// click changes nothing and nothing is refreshed.
				if (workingText.length() > baseCode.length()) {
					workingText = workingText.substring(0,
							workingText.length() - 1);
					mWorkingEditText.setText(workingText);
					((KeypadActivity) getActivity()).resetSearchView();
					updateContent(null);
				}
			}
		};
		lowerBottomButton5.setOnClickListener(backspaceButtonOnClickListener);

		// Restore state if a state bundle was passed to this method.
		if (savedInstanceState != null) {
			// Puts back the working text saved under STATE_WORKING_TEXT.
			mWorkingEditText.setText(savedInstanceState
					.getString(STATE_WORKING_TEXT));
		}
		((KeypadActivity) getActivity()).restoreTree();
		updateContent("");
		return returnView;
	}

	/**
	 * This allows communication between the Fragment and the Activity that
	 * contains it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Event handler for resuming the fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// The activity can be null here, in which case only the ad is shown.
		KeypadActivity keypadActivity = (KeypadActivity) getActivity();
		if (keypadActivity != null) {
			keypadActivity.resetSearchView();
			// The fragment currently in fragmentContainer is refreshed, not necessarily this
			// instance.
			KeypadFragment keypadFragment = (KeypadFragment) getFragmentManager()
					.findFragmentById(R.id.fragmentContainer);
			if (keypadActivity.getSelectedKey() != null) {
				// A selected key held by the activity replaces the working text; without one, the
				// current text is kept and only refreshed.
				keypadFragment.updateContent(String.valueOf(keypadActivity
						.getSelectedKey()));
			} else {
				keypadFragment.updateContent(null);
			}
		}
		showAd();
	}

	/**
	 * Handles pausing of the Fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The ad is hidden while paused and shown again in onResume.
		hideAd();
		Log.i(TAG, "onPause");
	}

	/**
	 * Releases the database helper that getHelper acquired.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases only if getHelper acquired the helper, so each acquisition gets one release.
		// Clearing the field lets a later getHelper acquire it again.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Enables the key buttons that lead to content in the tree and disables
	 * the others.
	 */
	public void enableButtons() {
		// Falls back to an activity lookup when called before onCreateView has stored the view.
		if (mWorkingEditText == null) {
			mWorkingEditText = (EditText) getActivity().findViewById(
					R.id.workingEditText);
		}
		String workingString = mWorkingEditText.getText().toString();

		KeypadActivity keypadActivity = (KeypadActivity) getActivity();
		TreeNode<Boolean> treeNode = keypadActivity.getTreeNode();
		// Without a tree the key states are left unchanged.
		if(treeNode != null) {
			// The returned DAO is discarded; the call only ensures the helper is acquired.
			getHelper().getIdentvalueDao();
			// Walks rows 0 to 7 and, in each row, stops at the first ImageButton. The bottom row's
			// leading Button is therefore checked, but its image buttons are not.
			for (int i : new int[] {0,1,2,3,4,5,6,7}) {
				TableRow kpr = (TableRow) mKeypadRows.getChildAt(i);
				for(int j = 0; j < kpr.getChildCount(); j++) {
					if(kpr.getChildAt(j) instanceof ImageButton) {
						break;
					}
					Button button = (Button) kpr.getChildAt(j);
					// Example: with working text "12", a key labelled "3" stays enabled only if
					// the tree reports content or children for "123".
					if (treeNode.hasContentOrChildren(workingString
							+ button.getText().toString())) {
						button.setEnabled(true);
					} else {
						button.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Removes duplicates through a HashSet, so the result follows hash order rather than input
	 * order; a null list throws NullPointerException.
	 */
	private List<String> distinct(List<String> list) {
		HashSet<String> hs = new HashSet<>();
		hs.addAll(list);
		List<String> al = new ArrayList<>();
		al.addAll(hs);
		return al;
	}

	/**
	 * The callback method to indicate our Fragment is attached to its parent
	 * host Activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reset all GUI text to reflect the new episode number.
	 */
	public void updateContent(String value) {
		// Same fallback as in enableButtons, for calls that arrive before onCreateView.
		if (mWorkingEditText == null) {
			mWorkingEditText = (EditText) getActivity().findViewById(
					R.id.workingEditText);
		}
		// null keeps the current text, and any other value replaces it.
		if (value != null) {
			mWorkingEditText.setText(value);
		}

		// Key states are refreshed before the lookup below and read the same working text.
		enableButtons(); // update the states of the key buttons

		String workingString = mWorkingEditText.getText().toString();

		KeypadActivity keypadActivity = (KeypadActivity) getActivity();
		TreeNode<Boolean> treeNode = keypadActivity.getTreeNode();
		// With no tree, the selection text and link buttons keep their previous state.
		if(treeNode != null) {
			RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
			TableRow keypadRow = (TableRow) mKeypadRows
					.getChildAt(mKeypadRows.getChildCount() - 1);
			ImageButton lowerBottomButton5 = (ImageButton) keypadRow
					.getChildAt(4);
			// Backspace is enabled only when there is text beyond the base code, which matches the
			// check in its click handler.
			lowerBottomButton5.setEnabled(workingString.length() > baseCode
					.length());
			ImageButton lowerBottomButton2 = (ImageButton) keypadRow
					.getChildAt(1);
			ImageButton lowerBottomButton3 = (ImageButton) keypadRow
					.getChildAt(2);
			ImageButton lowerBottomButton4 = (ImageButton) keypadRow
					.getChildAt(3);
			// The map button is hidden on every refresh; the enabled flag set below still tracks
			// whether coordinates exist.
			lowerBottomButton4.setVisibility(View.GONE);

			List<Identvalue> list = null;
			try {
				// Looks up rows here by exact equality, while the link button handlers query with
				// like on the same text.
				if (treeNode.hasContent(workingString)) {
					list = identvalueDao.queryBuilder().orderBy("ort", true).where()
							.eq("kennzeichen", workingString).query();
					List<String> nameList = new ArrayList<>();
					for (Identvalue iv : list) {
						// Each line is a » marker and the place name, followed by " - " and the
						// description when one exists.
						String description = "\u00BB " + iv.getOrt();
						if (iv.getBeschreibung() != null) {
							description += " - " + iv.getBeschreibung();
						}
						nameList.add(description);
					}
					// With no rows, the method returns early and the previous selection, text and
					// button states stay as they were.
					if(list.size() == 0) {
						return;
					} else {
						// The first row in ort order becomes the selection that the link buttons
						// act on.
						mIdentvalue = list.get(0);
					}
					String viewText = "";
					// Example: two rows show the ambiguous header followed by both lines, while
					// one row shows its own toString instead of the built line.
					if (nameList.size() > 1) {
						viewText += getResources().getString(R.string.ambiguous) + ":\n";
						viewText += StringUtils.join(nameList, " \n");
					}
					if (nameList.size() == 1) {
						viewText += mIdentvalue.toString();
					}
					mSelectedTextView.setText(viewText);

					// Each link button is enabled when at least one row with this kennzeichen has
					// the needed column set. This takes one extra query per button.
					if (identvalueDao.queryBuilder().where().eq("kennzeichen", workingString)
							.and().isNotNull("link2").query().size() == 0) {
						lowerBottomButton2.setEnabled(false);
					} else {
						lowerBottomButton2.setEnabled(true);
					}

					if (identvalueDao.queryBuilder().where().eq("kennzeichen", workingString)
							.and().isNotNull("link").query().size() == 0) {
						lowerBottomButton3.setEnabled(false);
					} else {
						lowerBottomButton3.setEnabled(true);
					}
					
					if (identvalueDao.queryBuilder().where().eq("kennzeichen", workingString)
							.and().isNotNull("lat").and().isNotNull("lng").query().size() == 0) {
						lowerBottomButton4.setEnabled(false);
					} else {
						lowerBottomButton4.setEnabled(true);
					}
				} else {
					// The tree has no content for this text, so the selection is cleared and all
					// three link buttons are disabled.
					mIdentvalue = null;
					mSelectedTextView.setText(R.string.empty_text);
					lowerBottomButton2.setEnabled(false);
					lowerBottomButton3.setEnabled(false);
					lowerBottomButton4.setEnabled(false);
				}
			} catch (SQLException e) {
				// After a failed query the selection and text are cleared, as in the no-content
				// branch.
				e.printStackTrace();
				mIdentvalue = null;
				mSelectedTextView.setText(R.string.empty_text);
				lowerBottomButton3.setEnabled(false);
				lowerBottomButton4.setEnabled(false);
			}
		}
	}

	/**
	 * Accessor to the database helper.
	 */
	private DatabaseHelper getHelper() {
		// The first call acquires the helper from OpenHelperManager; later calls reuse it until
		// onDestroy releases it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity(),
					DatabaseHelper.class);
		}
		return databaseHelper;
	}
}
