/*
 * Shows a modal list with a search box. The constructor inflates the popup, gives a
 * SearchListAdapter this dialog instance, adds a text-change callback and shows the dialog at
 * once. Each change of the text goes to filter, which rebuilds filteredItems by a case-insensitive
 * substring match on each item's name, sets the adapter's filtering flag and tells the adapter to
 * redraw. Item taps go straight to the caller's click listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import au.supplynation.connect24.R;

import java.util.ArrayList;

import app.util.AppUtils;

import app.data.ListItem;

public class SearchListDialog {
	private Dialog dialog;

	ArrayList<ListItem> items;
	ArrayList<ListItem> filteredItems;
	Context context;
	SearchListAdapter adapter;

	/**
	 * Both values are computed once in the constructor: 14 dp of padding and the default text
	 * colour resource.
	 */
	int itemPadding;
	int textColor;

	private ListView listView;
	private EditText searchText;

	public SearchListDialog(Context context, ArrayList<ListItem> items,
			AdapterView.OnItemClickListener itemClickHandler) {

		this.context = context;
		this.dialog = new Dialog(this.context, R.style.ListDialog);
		dialog.setContentView(R.layout.popup_search);

		this.searchText = ((EditText) dialog
				.findViewById(R.id.popup_search_text));
		this.listView = ((ListView) dialog.findViewById(R.id.popup_search_list));
		this.listView.setDivider(this.context.getResources().getDrawable(
				R.drawable.list_seperator_inset_short));
		this.listView.setDividerHeight(AppUtils.dpToPx(4,
				this.context));

		this.items = items;
		this.filteredItems = new ArrayList<ListItem>();

		this.itemPadding = AppUtils.dpToPx(14, this.context);
		this.textColor = this.context.getResources().getColor(
				R.color.textDefault);

		// create the grid item mapping
		this.adapter = new SearchListAdapter(
				SearchListDialog.this);

		this.listView.setAdapter(adapter);

		this.listView.setOnItemClickListener(itemClickHandler);

		this.searchText.setHintTextColor(0xFFD2D2D2);

		this.searchText.addTextChangedListener(new SearchResultCallback(this));

		dialog.show();
	}

	/**
	 * The dialog reference is cleared after dismissing, so a second call does nothing.
	 */
	public void dismiss() {
		if (this.dialog != null) {

			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	protected void filter(CharSequence searchTerm) {
		// Convert term to lowercase
		String lowercase = searchTerm.toString().toLowerCase();
		// The adapter is read back from the list view and cast, so it must be the
		// SearchListAdapter set in the constructor.
		SearchListAdapter adapter = (SearchListAdapter) this.listView
				.getAdapter();

		if (searchTerm.length() == 0) {
			adapter.filtering = false;
			adapter.notifyDataSetChanged();
		}

		// Both the term and each name are lowercased, so the term "ab" keeps "Cab" and "ABC". An
		// empty term is contained in every name, so the filtered list then holds all items.
		this.filteredItems.clear();
		for (ListItem item : items) {
			// Now search for the filter in the name
			if (item.name.toLowerCase().contains(lowercase)) {
				this.filteredItems.add(item);
			}
		}

		adapter.filtering = true;
		adapter.notifyDataSetChanged();

	}

}
