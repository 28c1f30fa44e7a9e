/*
 * Builds a feedback form from stored items and posts the user's answers as JSON. populateForm
 * creates one input view and one FeedbackQuestion per answerable item, along with optional
 * anonymous and location checkboxes and a submit button. It fills the questions and customFields
 * lists, which validateAndSubmit and buildSubmission read later, so a form must be built before it
 * can be submitted. pendingImage links launchImagePicker to the later onImageUriPicked callback. A
 * 200 or 202 reply is recorded through FeedbackRecords under the module and the reference ids, and
 * populateForm then shows a done message in place of the form unless config flag 2 is enabled.
 */
package app.session;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.core.FeedbackRecords;
import app.util.LocationUtils;
import app.util.Logger;
import app.common.SessionStore;
import app.dialog.CheckableFormField;
import app.dialog.FormFragmentListener;
import app.host.BaseFormFragment;
import app.host.ContentHost;
import app.ui.ImagePickerListener;
import app.media.ImagePickerRequest;
import app.network.ApiClient;
import app.ui.ActivityLauncher;
import app.ui.ItemBuilder;
import app.ui.ModuleArgs;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.supplynation.connect24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormFragment extends BaseFormFragment implements FormFragmentListener, ImagePickerListener {

    /**
     * Item the feedback is about. Its template id and id go into the submission and into the
     * FeedbackRecords key; when it is null, both are sent and recorded as 0.
     */
    private ContentItem referenceModule;
    /**
     * Reset and recomputed by each populateForm run from the anonymity mode; when true,
     * buildSubmission adds "anonymous":"1".
     */
    private Boolean anonymous = false;
    /**
     * Set only by makeReadOnly. It skips loadContentIfEditable, turns off animation, omits the
     * footer and adds bottom spacing under done messages.
     */
    private boolean readOnly = false;

    /**
     * Holds only items that got an input view; display-only types 8, 9 and 10 add nothing here. It
     * stays null until populateForm reaches the question loop.
     */
    ArrayList<FeedbackQuestion> questions;
    /**
     * The image field waiting for a picker result; it is set in launchImagePicker and cleared
     * after one URI arrives or through clearPendingImage.
     */
    private FeedbackImage pendingImage;
    /**
     * Checkboxes added below the questions. The one keyed "location" is handled specially by
     * buildSubmission, and the rest are sent as key and value when checked.
     */
    private List<CheckableFormField> customFields;
    /**
     * Created only when config flag 5 is enabled. validateAndSubmit reads it only under the same
     * flag, so it is never used while null.
     */
    private CheckableFormField locationField;

    /**
     * Starts from the base params, adds the form and reference ids, then one entry per answered
     * question keyed by item id. For example, item 42 becomes "q-42"; Locale.ENGLISH keeps the
     * digits ASCII whatever the device locale. It returns null when location is wanted but not
     * permitted, or when a put fails.
     */
    private JSONObject buildSubmission() {
        JSONObject form = null;
        try {
            form = AppConfig.buildBaseParams(getActivity());
            form.put("formModuleId", moduleId);
            if (referenceModule == null) {
                form.put("referenceTemplateId", 0);
                form.put("referenceModuleId", 0);
            } else {
                form.put("referenceTemplateId", referenceModule.getTemplateId());
                form.put("referenceModuleId", referenceModule.getId());
            }
            // Unanswered questions are left out entirely rather than sent empty.
            for (FeedbackQuestion question : questions) {
                if (question.answer.hasValue()) {
                    if (question.answer instanceof FeedbackImage) {
                        // Image answers send the picked URI instead of getData.
                        form.put(String.format(Locale.ENGLISH, "q-%d", question.item.getId()), ((FeedbackImage)question.answer).getUri());
                    } else {
                        form.put(String.format(Locale.ENGLISH, "q-%d", question.item.getId()), question.answer.getData());
                    }
                }
            }
            for (CheckableFormField field : customFields) {
                // The key match ignores case. A checked location field adds latitude and longitude
                // as strings; if the coordinates cannot be read, the form is still sent without
                // them.
                if (field.getKey().equalsIgnoreCase("location")) {
                    if (field.isChecked()) {
                        double[] coordinates = new double[2];
                        if (LocationUtils.hasPermission(getActivity())) {
                            if (LocationUtils.getCoordinates(getActivity(), coordinates)) {
                                form.put("latitude", Double.toString(coordinates[0]));
                                form.put("longitude", Double.toString(coordinates[1]));
                            }
                        } else {
                            // Without location permission, the whole submission is dropped, and
                            // submitForm then shows the invalid-form toast.
                            return null;
                        }
                    }
                } else {
                    // Covers the anonymous checkbox, which puts key "anonymous" with the field's
                    // value when ticked.
                    if (field.isChecked()) {
                        form.put(field.getKey(), field.getValue());
                    }
                }
            }

            // anonymous is only true when populateForm added no anonymous checkbox, so this and
            // the custom-field loop never both write this key.
            if (anonymous) {
                form.put("anonymous", "1");
            }
            return form;
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected boolean allowsSubmit() {
        return true;
    }

    @Override
    protected boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Must be called before the content view is created and populated, because createContentView,
     * loadContentIfEditable and populateForm read the flag as they run.
     */
    public void makeReadOnly() {
        readOnly = true;
    }

    public void setReferenceModule(ContentItem module) {
        referenceModule = module;
    }

    /**
     * Runs when the submit button is tapped. If any question is invalid, one required-field toast
     * is shown. Otherwise the form is submitted, first asking for location permission only when
     * flag 5 is on and the location box is still ticked.
     */
    final void validateAndSubmit(AppConfig config) {
        boolean valid = true;
        // every question is checked, even after an invalid one
        for (FeedbackQuestion question : questions) {
            if (!question.isValid() && valid) {
                valid = false;
            }
        }
        if (!valid) {
            Toast.makeText(getActivity(), config.getString(Logger.ERROR_REQUIRED_FIELD), Toast.LENGTH_LONG).show();
        } else {
            if (config.isEnabled(moduleInfo.moduleType, moduleId, 5)) {
                if (locationField.isChecked()) {
                    // A true result submits at once. Otherwise nothing is sent here, and
                    // onRequestPermissionsResult submits once the grant comes back.
                    if (LocationUtils.requestPermission(getActivity(),  new LocationPermissionCallback(this, config))) {
                        submitForm();
                    }
                } else {
                    // no location required
                    submitForm();
                }
            } else {
                // location not being collected
                submitForm();
            }
        }
    }

    /**
     * Bitmap results are ignored; image answers are taken only as URIs through onImageUriPicked.
     */
    @Override
    public void onImageBitmap(Bitmap bp) {

    }

    @Override
    public void onImageUriPicked(Uri uri) {
        // The pending field is cleared even when it is null, so a second URI without a new launch
        // is dropped.
        if (pendingImage != null) {
            pendingImage.setSelectedImage(uri);
        }
        pendingImage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, and only the first grant result counts; an empty result
        // array is treated as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            submitForm();
        } else {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getString(Logger.ERROR_GENERIC), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void addImageItemView(RelativeLayout parentLayout, ScalableImageView imageView, int iconResource) {
        // Field text 1 of the module's type-201 entry labels the image item.
        addItemView(parentLayout, imageView, iconResource, AppConfig.getInstance(getActivity()).getFieldText(201, moduleId, 1));
    }

    @Override
    public void launchImagePicker(FeedbackImage image) {
        // Must be stored before the picker opens, because onImageUriPicked uses it to route the
        // result. The host activity must be a ContentHost, or the cast throws.
        this.pendingImage = image;

        ImagePickerRequest pickerRequest = ((ContentHost) getActivity()).requestImagePicker(this);
        pickerRequest.prepare();
        pickerRequest.show();

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        // Reloads the items each time visibility changes, so the next populateForm sees fresh
        // content.
        items = ItemRepository.findItems(getActivity(),
                201,
                moduleId,
                202);
    }

    @Override
    protected void loadContentIfEditable() {
        // Read-only forms never load editable content.
        if (!readOnly) {
            super.loadContentIfEditable();
        }
    }

    @Override
    public void populateForm(RelativeLayout parentLayout) {
    // Renders either a no-items view, a done message, or the full form with questions, optional
    // checkboxes, notices and a submit button, in that order inside the builder.
    AppConfig config = AppConfig.getInstance(getActivity());

    // Returns before the lists are created, so questions and customFields keep any earlier value.
    if (items == null || items.size() == 0) {
        showNoItems(parentLayout);
        return;
    }

    super.populateForm(parentLayout);

    // Unless flag 2 is on, a form already recorded for this module and reference shows message 119
    // instead of its questions. The same message is shown for a 202 reply.
    if (AppConfig.getInstance(getActivity()).isEnabled(moduleInfo.moduleType, moduleId, 2) == false && FeedbackRecords.isSubmitted(getActivity(), moduleInfo.moduleType, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getId())) {
        RelativeLayout layout = addMessageView(parentLayout, config.getString(119), R.drawable.tick);
        if (readOnly) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.bottomMargin = AppUtils.dpToPx(16, getContext());
            layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
            layout.setLayoutParams(params);
        }
        return;
    }

    // Fresh lists on each build, so questions from an earlier build are never resubmitted.
    questions = new ArrayList<>();
    customFields = new ArrayList<>();

    ItemBuilder builder = new ItemBuilder(getActivity(), container);

    LayoutInflater inflater = getActivity().getLayoutInflater();
    builder.begin();
    builder.prepare();

    int highlightColour = config.getColor(11);
    // Type-8 blocks get a spacer before every image except the first, so with three of them only
    // two spacers are added.
    int numImages = 0;
    // Tag for each clear button; it advances only when a question is added, so it always equals
    // that question's index in questions.
    int vertIndex = 0;
    ClearFieldListener clearListener = new ClearFieldListener(this);

    for (ContentItem item : items) {
        FeedbackQuestion question = new FeedbackQuestion(this, item);
        View questionView = null;
        // Type, required flag and image come from the per-item 202 fields 3, 2 and 1.
        int fieldType = config.getFieldInt(202, item.getId(), 3);
        question.required = config.getFieldInt(202, item.getId(), 2) == 1;
        String questionImage = config.getFieldImage(202, item.getId(), 1);

        // A fresh image view is built for every item but is only added to the layout for types 8
        // to 10.
        ImageView image = new ImageView(getContext());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()));
        image.setLayoutParams(imageParams);
        image.setAdjustViewBounds(true);
        image.setClickable(false);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Types not listed here leave questionView null, so the item adds nothing to the form.
        switch (fieldType) {
            case 3:
                questionView = inflater.inflate(R.layout.core_feedback_text, null);
                FeedbackEditText editText = questionView.findViewById(R.id.core_feedback_text);
                editText.setHint(config.getString(Logger.HINT_FEEDBACK_TEXT));
                editText.setTextColor(highlightColour);
                editText.setOnFocusChangeListener(new TextFocusListener(this));
                question.answer = editText;
                break;

            case 5:
                questionView = inflater.inflate(R.layout.core_feedback_text_short, null);
                ((FeedbackEditText)questionView.findViewById(R.id.core_feedback_text_short)).setHint(config.getString(Logger.HINT_FEEDBACK_TEXT));
                ((FeedbackEditText)questionView.findViewById(R.id.core_feedback_text_short)).setTextColor(highlightColour);
                ((FeedbackEditText)questionView.findViewById(R.id.core_feedback_text_short)).setOnFocusChangeListener(new ShortTextFocusListener(this));
                question.answer = (FeedbackEditText) questionView.findViewById(R.id.core_feedback_text_short);
                break;

            case 6:
                questionView = inflater.inflate(R.layout.core_feedback_image, null);
                ((FeedbackImage)questionView.findViewById(R.id.core_feedback_image)).setImageSelectionLauncher(this);
                ((FeedbackImage)questionView.findViewById(R.id.core_feedback_image)).item = item;
                question.answer = (FeedbackImage) questionView.findViewById(R.id.core_feedback_image);
                break;

            case 1:
                questionView = inflater.inflate(R.layout.core_feedback_stars, null);
                StarRatingBar stars = questionView.findViewById(R.id.core_feedback_stars);

                stars.setStyle(R.drawable.feedback_star, R.drawable.feedback_star_selected, highlightColour, Color.rgb(238, 238, 238));
                stars.refresh();
                question.answer = stars;
                break;

            case 2:
                questionView = inflater.inflate(R.layout.core_feedback_yesno, null);
                SegmentedRadioGroup radioGroup = questionView.findViewById(R.id.core_feedback_yes_no);
                radioGroup.setButtonBackgroundColour(Color.rgb(238, 238, 238));
                radioGroup.setSelectedTextColour(Color.WHITE);
                radioGroup.setUnselectedTextColour(Color.rgb(149, 150, 154));
                radioGroup.setHighlightColour(highlightColour);
                // The first option is yes and the second is no, so the answer data follows that
                // order.
                radioGroup.setOptions(new String[] {AppConfig.getInstance(getContext()).getString(Logger.LABEL_YES), AppConfig.getInstance(getContext()).getString(Logger.LABEL_NO)});
                question.answer = radioGroup;
                break;

            case 4:
            case 7:

                questionView = inflater.inflate(R.layout.core_feedback_multi, null);
                FeedbackMultiSelect multi = questionView.findViewById(R.id.core_feedback_multi);

                ArrayList<ContentItem> options = new ArrayList<>();
                // Field text 7 holds "module,category". For example, "12,3" lists items of
                // category 3 in module 12, and "12,0" lists every item of module 12's template.
                // Any other count of parts leaves the options empty, and non-numeric parts make
                // parseInt throw.
                if (fieldType == 7) {
                    // retrieve options from related module
                    String[] params = TextUtils.split(config.getFieldText(item.getTemplateId(), item.getId(), 7), ",");
                    if (params.length == 2) {
                        // first param is the module ID, and the second the category ID
                        ModuleArgs moduleArgs = ActivityLauncher.load(getActivity(), Integer.parseInt(params[0]));
                        if (Integer.parseInt(params[1]) > 0) {
                            options = ItemRepository.findItems(getActivity(), Integer.parseInt(params[0]), Integer.parseInt(params[1]), moduleArgs.templateId);
                        } else {
                            options = ItemRepository.findItemsByTemplate(getActivity(), Integer.parseInt(params[0]), moduleArgs.templateId);
                        }
                    }
                } else {
                    // retrieve options from stored content
                    options = ItemRepository.findItems(getActivity(), item.getTemplateId(), item.getId(), 203);
                }
                multi.setOptions(options);
                multi.item = item;
                question.answer = multi;
                break;

            // Type 8 is a display block with an optional image and a label; it takes no answer.
            case 8:
                if (questionImage != null) {
                    image.setVisibility(View.VISIBLE);
                    image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    Picasso.get().load(Config.imageBaseUrl + questionImage).into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
                builder.addView(image);
                if (numImages > 0) builder.addSpacer();
                numImages++;
                builder.addLabel(config.getFieldText(202, item.getId(), 1), false, false);
                break;

            // Type 9 shows an optional image with a caption; type 10 below shows an optional image
            // followed by a spacer.
            case 9:
                if (questionImage != null) {
                    image.setVisibility(View.VISIBLE);
                    image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    Picasso.get().load(Config.imageBaseUrl + questionImage).into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
                builder.addView(image);
                builder.addCaption(config.getFieldText(202, item.getId(), 1));
                break;

            case 10:
                if (questionImage != null) {
                    image.setVisibility(View.VISIBLE);
                    image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    Picasso.get().load(Config.imageBaseUrl + questionImage).into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
                builder.addView(image);
                builder.addSpacer();
                break;

        }

        // Only answerable types reach here. The required marker stays INVISIBLE rather than GONE,
        // so it keeps its width and question text lines up.
        if (questionView != null) {
            if (question.required) {
                TextView required = questionView.findViewById(R.id.core_feedback_required);
                required.setTextColor(highlightColour);

            } else {
                questionView.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
            }
            question.questionView = questionView.findViewById(R.id.core_feedback_question);
            question.questionView.setText(config.getFieldText(202, item.getId(), 1));
            ImageView formImage = questionView.findViewById(R.id.core_feedback_form_image);
            if (questionImage != null) {
                formImage.setVisibility(View.VISIBLE);
                formImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                formImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                question.formImage = formImage;
                Picasso.get().load(Config.imageBaseUrl + questionImage).into(question.formImage);
            } else {
                formImage.setVisibility(View.GONE);
            }
            View clearField = questionView.findViewById(R.id.core_feedback_clear);
            clearField.setContentDescription(config.getString(Logger.CLEAR_FIELD_DESCRIPTION));
            clearField.setTag(vertIndex++);
            clearField.setOnClickListener(clearListener);

            questions.add(question);
            // Every item except the first in the list gets a 16dp top gap, even when the first
            // item is display-only.
            if (items.indexOf(item) != 0) {
                TableLayout.LayoutParams params = (TableLayout.LayoutParams) questionView.getLayoutParams();
                if (params == null) {
                    params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.topMargin = AppUtils.dpToPx(16, getContext());
                questionView.setLayoutParams(params);
            }
            builder.addView(questionView);
        }
    }

    int spacer = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);

    // Mode 1 offers an anonymous checkbox to logged-in users and forces anonymity for others. Mode
    // 2 always forces it, mode 3 only shows note 117, and any other value does nothing.
    int anonMode = config.getFieldInt(moduleInfo.moduleType, moduleId, 4);
    anonymous = false;
    switch (anonMode) {
        case 1:
            if (AppUtils.isLoggedIn(SessionStore.getSession(getActivity()))) {
                CheckableFormField anonField = new CheckableFormField(getActivity());
                LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fieldParams.setMargins(spacer, spacer, spacer, 0);
                anonField.setLayoutParams(fieldParams);
                anonField.setText(config.getString(115));
                anonField.setKey("anonymous");
                customFields.add(anonField);
                builder.addView(anonField);
            } else {
                anonymous = true;
            }
            break;

        case 2:
            anonymous = true;
            break;

        case 3: {
            FrameLayout noteFrame = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
            FrameLayout.LayoutParams noteParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noteParams.setMargins(spacer, spacer, spacer, 0);
            noteFrame.setLayoutParams(noteParams);
            TextView note = noteFrame.findViewById(R.id.text_view);
            note.setText(config.getString(117));
            builder.addView(noteFrame);
            break;
        }

        default:
            break;
    }

    // The location box starts ticked, so coordinates are sent unless the user unticks it.
    if (config.isEnabled(moduleInfo.moduleType, moduleId, 5)) {
        locationField = new CheckableFormField(getActivity());
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(spacer, spacer, spacer, 0);
        locationField.setLayoutParams(fieldParams);
        locationField.setText(config.getString(118));
        locationField.setKey("location");
        locationField.setChecked(true);
        customFields.add(locationField);
        builder.addView(locationField);
    }

    // Shown whenever anonymity is forced, with either mode 1 while logged out or mode 2.
    if (anonymous) {
        FrameLayout quoteFrame = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
        FrameLayout.LayoutParams fieldParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(spacer, spacer,spacer, 0);
        quoteFrame.setLayoutParams(fieldParams);
        TextView quote = quoteFrame.findViewById(R.id.text_view);
        quote.setText(config.getString(116));
        builder.addView(quoteFrame);
    }

    Button submitButton = new Button(getActivity());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMargins(spacer, spacer, spacer, spacer);
    submitButton.setPadding(0, 0, 0, 0);
    submitButton.setLayoutParams(params);
    submitButton.setBackgroundColor(highlightColour);

    submitButton.setText(config.getString(9));

    submitButton.setTextColor(Color.WHITE);
    // The listener leads to validateAndSubmit with this config.
    submitButton.setOnClickListener(new SubmitClickListener(this, config));
    builder.addView(submitButton);

    builder.finish();

    // The footer is added after finish, and only for editable forms.
    if (!readOnly) {
        builder.addFooter();
    }

    // The layout animation runs only on the first build after the flag is set.
    if (animateLayout) {
        container.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
        animateLayout = false;
    }
}

@Override
protected View createContentView(LayoutInflater inflater) {
    // Must run before super builds the view so the animation setting takes effect.
    if (readOnly) {
        moduleInfo.animationEnabled = false;
    }
    return super.createContentView(inflater);
}

public void submitForm() {
    // A null submission means a failed JSON build or missing location permission; both show the
    // same toast and send nothing.
    JSONObject submission = buildSubmission();
    if (submission == null) {
        Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getString(Logger.ERROR_INVALID_FORM), Toast.LENGTH_LONG).show();
        return;
    }

    showProgress(AppConfig.getInstance(getContext()).getString(Logger.PROGRESS_SUBMITTING));
    // The progress dialog is shown before the asynchronous post. FormSubmitCallback receives the
    // reply.
    ApiClient.post(getActivity(), Config.getFormSubmitUrl(), submission, new FormSubmitCallback(this));

}

@Override
public void clearPendingImage() {
    // Lets the image field drop a pick request that will not be completed.
    pendingImage = null;
}

final void handleSubmitResponse(JSONObject response) {
    // A null reply shows message 54 only while the fragment still has an activity.
    if (response == null) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getString(54), Toast.LENGTH_LONG).show();
        return;
    }
    try {
        // The status comes from the body's "response" field. If it is missing, getInt throws, the
        // exception is swallowed and nothing is shown.
        int status = response.getInt("response");
        AppConfig config = AppConfig.getInstance(getActivity());
        switch (status) {
            case 200:
                // The reply can arrive after the fragment is detached, so each branch stops before
                // touching the activity.
                if (getActivity() == null) return;
                // Recording here lets later builds show the done message instead of the form,
                // unless flag 2 is on.
                FeedbackRecords.record(getActivity(), moduleInfo.moduleType, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getId());
                container.removeAllViews();
                // A null parent lets addMessageView place the message itself after the form views
                // are removed.
                RelativeLayout layout = addMessageView(null, config.getString(120), R.drawable.tick);
                if (readOnly) {
                    layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                }
                break;

            // A 202 reply is also recorded, but it shows message 119, the same one populateForm
            // uses for already-submitted forms.
            case 202:
                if (getActivity() == null) return;
                FeedbackRecords.record(getActivity(), moduleInfo.moduleType, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getId());
                container.removeAllViews();
                layout = addMessageView(null, config.getString(119), R.drawable.tick);
                if (readOnly) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.bottomMargin = AppUtils.dpToPx(16, getContext());
                    layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                    layout.setLayoutParams(params);
                }
                break;

            // Every other status leaves the form in place with a failure toast, so the user can
            // try again.
            default:
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getString(Logger.ERROR_SUBMIT_FAILED), Toast.LENGTH_LONG).show();
                break;
        }

    } catch (JSONException e) {
    }
}


}
