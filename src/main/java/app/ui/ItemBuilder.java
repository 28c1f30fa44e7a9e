package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AchievementItem;
import app.data.Displayable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import au.supplynation.connect24.R;

/**
 * Builds a page's rows into a vertical container: titles, section headers, icon rows, list rows with
 * a thumbnail, grid cells three to a line, separators and any view. Rows without text add nothing.
 * Rows added between begin() and end() form one block, added to the container at end().
 */
public class ItemBuilder {
    private static final int GRID_COLUMNS = 3;

    private final Context context;
    private final ViewGroup container;
    private LinearLayout gridLine;
    /** The block that rows go into between begin() and end(). */
    private LinearLayout block;
    /** Set by a page whose body ends in a button, which needs a smaller bottom gap. */
    public boolean hasButton;

    public ItemBuilder(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /** Empties the container. */
    public void reset() {
        container.removeAllViews();
        gridLine = null;
    }

    /** Ends the rows with a bottom gap. */
    public void finish() {
        endRow();
        View gap = new View(context);
        gap.setLayoutParams(new LinearLayout.LayoutParams(1, AppUtils.dpToPx(hasButton ? 8 : 16, context)));
        addView(gap);
    }

    public void addView(View view) {
        gridLine = null;
        (block != null ? block : container).addView(view);
    }

    public void addCell(View cell) {
        addView(cell);
    }

    private TextView text(String value, float sp, int colour) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(colour);
        int edge = AppUtils.dpToPx(16, context);
        text.setPadding(edge, AppUtils.dpToPx(12, context), edge, AppUtils.dpToPx(4, context));
        return text;
    }

    public void addTitle(String title, boolean bold, boolean large) {
        TextView text = text(title, large ? 18 : 15, AppConfig.getInstance(context).getInt(22, 0xFF212121));
        if (bold) text.setTypeface(null, Typeface.BOLD);
        addView(text);
    }

    /** A section header in the project's colour 11, with a line under it when underline is set. */
    public void addHeader(String title, boolean underline) {
        addView(text(title, 14, AppConfig.getInstance(context).getColor(11)));
        if (underline) addSeparator();
    }

    public void addSeparator() {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(AppConfig.getInstance(context).getInt(25, 0xFFE0E0E0));
        addView(line);
    }

    private View row(LayoutInflater inflater, String text, Object tag, String icon, View.OnClickListener listener) {
        if (text == null || text.trim().isEmpty()) return null;
        View row = inflater.inflate(R.layout.item_row, container, false);
        ((TextView) row.findViewById(R.id.row_text)).setText(text);
        ((ImageView) row.findViewById(R.id.row_icon)).setImageBitmap(BitmapUtils.loadBitmap(context, icon));
        row.setTag(tag);
        row.setOnClickListener(listener);
        addView(row);
        return row;
    }

    /** An icon row whose tag is key, the action the listener runs. */
    public View addRow(LayoutInflater inflater, String text, int key, String icon, View.OnClickListener listener) {
        return row(inflater, text, key, icon, listener);
    }

    /** An icon row whose tag is value, what the listener acts on. */
    public View addValueRow(LayoutInflater inflater, String text, String value, String icon, View.OnClickListener listener) {
        return row(inflater, text, value, icon, listener);
    }

    /** A row with a thumbnail (list_image), a title and a second line; tag is the module id it opens. Null without a title. */
    public View addListRow(LayoutInflater inflater, String title, String subtitle, View.OnClickListener listener, int tag) {
        if (title == null || title.isEmpty()) return null;
        View row = inflater.inflate(R.layout.item_list_row, container, false);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        TextView second = row.findViewById(R.id.list_subtitle);
        second.setText(subtitle);
        second.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        row.setTag(tag);
        row.setOnClickListener(listener);
        addView(row);
        return row;
    }

    /** A list row with a label (label) on the colour numbered colour. */
    public View addTaggedRow(LayoutInflater inflater, String title, String subtitle, String label, int colour, View.OnClickListener listener, int tag) {
        View row = addListRow(inflater, title, subtitle, listener, tag);
        if (row == null) return null;
        TextView tagView = row.findViewById(R.id.list_tag);
        tagView.setText(label);
        tagView.setBackgroundColor(AppConfig.getInstance(context).getColor(colour));
        tagView.setVisibility(View.VISIBLE);
        return row;
    }

    /** A grid cell (icon over title, a second line when given); three cells share a line. */
    public View addGridItem(LayoutInflater inflater, String title, String icon, int id, View.OnClickListener listener, String subtitle) {
        if (gridLine == null || gridLine.getChildCount() == GRID_COLUMNS) {
            LinearLayout line = new LinearLayout(context);
            line.setWeightSum(GRID_COLUMNS);
            addView(line);
            gridLine = line;
        }
        View cell = inflater.inflate(R.layout.item_grid, gridLine, false);
        ((TextView) cell.findViewById(R.id.grid_text)).setText(subtitle == null || subtitle.isEmpty() ? title : title + "\n" + subtitle);
        ((ImageView) cell.findViewById(R.id.grid_icon)).setImageBitmap(BitmapUtils.loadBitmap(context, icon));
        cell.setTag(id);
        cell.setOnClickListener(listener);
        gridLine.addView(cell);
        return cell;
    }

    public void begin() {
        block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
    }

    public void end() {
        LinearLayout done = block;
        block = null;
        if (done != null) addView(done);
    }

    /** The screen's lead text, tagged with the screen it introduces. */
    public View addHeader(Displayable screen, String title) {
        TextView text = text(title, 16, AppConfig.getInstance(context).getInt(22, 0xFF212121));
        text.setTag(screen);
        addView(text);
        return text;
    }

    public void addFooter() {
        finish();
    }

    /** A list row whose tag is what the listener acts on. Null without a title. */
    public View addItem(LayoutInflater inflater, String title, String subtitle, View.OnClickListener listener, Object tag) {
        View row = addListRow(inflater, title, subtitle, listener, 0);
        if (row != null) row.setTag(tag);
        return row;
    }

    /** Closes the row just added with a line. */
    public void finishItem() {
        addSeparator();
    }

    /** A message in place of rows; centred when centre is set. */
    public void addMessage(String message, boolean centre) {
        TextView text = text(message, 15, AppConfig.getInstance(context).getInt(22, 0xFF212121));
        if (centre) text.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        addView(text);
    }

    /** A view above every row added so far. */
    public void addHeaderView(View view) {
        gridLine = null;
        container.addView(view, 0);
    }

    public void addGap() {
        View gap = new View(context);
        gap.setLayoutParams(new LinearLayout.LayoutParams(1, AppUtils.dpToPx(16, context)));
        addView(gap);
    }

    /** A field name, inset by leftMargin; colour -1 keeps the grey of labels. */
    public void addLabel(String label, boolean bold, boolean upperCase, int leftMargin, int colour) {
        TextView text = text(upperCase ? label.toUpperCase() : label, 13, colour == -1 ? 0xFF757575 : colour);
        if (bold) text.setTypeface(null, Typeface.BOLD);
        text.setPadding(leftMargin, text.getPaddingTop(), leftMargin, 0);
        addView(text);
    }

    /** Body text with padding {left, top, right, bottom}, inset by leftMargin; colour -1 keeps black. */
    public void addText(String value, int[] padding, int leftMargin, int colour) {
        TextView text = text(value, 15, colour == -1 ? 0xFF212121 : colour);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        text.setLayoutParams(params);
        text.setPadding(padding[0], padding[1], padding[2], padding[3]);
        addView(text);
    }

    /** A button row: an icon of the project tinted (colour 11 for -1), a title and an optional subtitle. */
    public View addButton(LayoutInflater inflater, String title, String subtitle, String icon, int tint, View.OnClickListener listener) {
        View row = inflater.inflate(R.layout.generic_button, container, false);
        ((TextView) row.findViewById(R.id.generic_button_text)).setText(title);
        TextView second = row.findViewById(R.id.generic_button_subtitle);
        second.setText(subtitle);
        second.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        int colour = tint == -1 ? AppConfig.getInstance(context).getColor(11) : tint;
        ((ImageView) row.findViewById(R.id.generic_button_icon)).setImageBitmap(BitmapUtils.tint(BitmapUtils.loadBitmap(context, icon), colour));
        row.setOnClickListener(listener);
        addView(row);
        return row;
    }

    /** A button row whose tag is key, as addRow's rows. */
    public View addStyledButton(LayoutInflater inflater, String title, int key, String icon, int tint, View.OnClickListener listener) {
        View row = addButton(inflater, title, null, icon, tint, listener);
        row.setTag(key);
        return row;
    }

    /** The achievements as a list of title and subtitle rows. */
    public RecyclerView addAchievementList(List<AchievementItem> achievements) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(new AchievementAdapter(achievements));
        addView(list);
        return list;
    /** Starts a block, closing the one still open. */
    }

    public void beginRow() {
        endRow();
        begin();
    }

    public void endRow() {
        end();
    }

    public void prepare() {
        reset();
    }

    public void addCustomView(View view) {
        addView(view);
    }

    public void addDivider() {
        addSeparator();
    }

    public void addSpacer() {
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(16, context)));
        addView(spacer);
    }

    public TextView addLabel(String label, boolean bold, boolean padded) {
        TextView view = text(label, 16, AppConfig.getInstance(context).getInt(22, 0xFF212121));
        if (bold) view.setTypeface(null, Typeface.BOLD);
        if (!padded) view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        addView(view);
        return view;
    }

    public void addCaption(String caption) {
        addView(text(caption, 13, 0xFF757575));
    }

    public void addTitle(String title, boolean bold) {
        addTitle(title, bold, true);
    }

    /** Body text of the page's owner. */
    public void addText(Object owner, String value) {
        addView(text(value, 15, AppConfig.getInstance(context).getInt(22, 0xFF212121)));
    }

    /** Closes the open block and lays the container out again. */
    public void refresh() {
        endRow();
        container.requestLayout();
    }

    /**
     * A session card's top line: its times, and with bookmark set a bookmark icon (the card's first
     * image) that the page tags and tints. A tap on the line hands the item (its tag) to the listener.
     */
    public ViewGroup addSummary(String times, boolean bold, Displayable item, boolean bookmark, LayoutInflater inflater, View.OnClickListener listener) {
        LinearLayout line = new LinearLayout(context);
        line.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView text = text(times, 14, AppConfig.getInstance(context).getColor(11));
        if (bold) text.setTypeface(null, Typeface.BOLD);
        line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (bookmark) {
            ImageView icon = new ImageView(context);
            int size = AppUtils.dpToPx(40, context);
            icon.setPadding(size / 5, size / 5, size / 5, size / 5);
            icon.setOnClickListener(listener);
            line.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        line.setTag(item);
        line.setOnClickListener(listener);
        addView(line);
        return line;
    }
}
