/*
 * Runs a voting screen that fetches a question for a session, shows it on an animated card and
 * posts the chosen answer. voteState drives the continue button: 0 sends the session request
 * through SessionTask, and 1 sends the answer through VoteTask if one is chosen, otherwise
 * switching to 2 and collapsing the card. State 2 reopens the card as state 1, and skip returns to
 * 0. handleVoteResponse and handleAnswerResponse turn server replies into the next state, a
 * message and a card animation, while isLoading and isAnimating block taps during a request or
 * animation. The session id must be set through setSession or the arguments before onCreateView
 * builds the request body.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Config;
import app.common.QuestionParser;
import app.common.SessionStore;
import app.voting.Question;
import au.supplynation.connect24.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class VoteFragment extends Fragment implements View.OnClickListener {

    RelativeLayout rootLayout;
    View continueButton;
    RelativeLayout messageHolder;
    ScrollView scrollView;
    TextSwitcher messageSwitcher;
    ImageView skipButton,loadingView;
    LinearLayout scrollContent;

    /**
     * Set by setSession or read from the arguments in onCreateView; used in the request bodies and
     * the header.
     */
    String sessionId;
    String sessionName;

    Question question;
    String serverUrl;
    String deviceName;
    int textColor,offsetPx;
    ObjectAnimator animator;
    boolean isAnimating = false, isLoading = false, isExpanded = false;
    /**
     * 0 means no question shown, 1 the question card open, 2 the card collapsed with a question
     * still pending; onClick acts on it.
     */
    int voteState = 0;
    private Object sessionHolder;
    /**
     * Session request built once in initValues and reused for every session submission.
     */
    JSONObject requestBody;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.voting, null);

        messageHolder = (RelativeLayout) rootLayout.findViewById(R.id.vote_message_holder);
        continueButton = rootLayout.findViewById(R.id.vote_continue);
        scrollView = (ScrollView) rootLayout.findViewById(R.id.vote_scroll);
        scrollContent = (LinearLayout) rootLayout.findViewById(R.id.vote_scroll_content);


        messageSwitcher = setupSwitcher();

        continueButton.setClickable(true);
        continueButton.setOnClickListener(this);

        loadingView = (ImageView)rootLayout.findViewById(R.id.vote_loading);

        skipButton = (ImageView)rootLayout.findViewById(R.id.vote_skip);
        skipButton.setClickable(true);
        skipButton.setOnClickListener(this);

        ImageView arrow = (ImageView)rootLayout.findViewById(R.id.vote_arrow);

        arrow.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.vote_arrow, AppConfig.getInstance(getActivity()).getInt(11)));

        showMessage(AppConfig.getInstance(getActivity()).getString(3008), false);

        sessionHolder = SessionStore.get(getActivity());
        deviceName = AppUtils.getDeviceName(getActivity());
        serverUrl = AppConfig.getInstance(getActivity()).serverUrl;

        // Fields set by setSession take priority; otherwise the arguments restore them, e.g. after
        // the fragment is recreated. getArguments() must not be null on this path.
        if (sessionId == null) {
            Bundle bundle = getArguments();
            sessionId = bundle.getString("sessionId");
            sessionName = bundle.getString("sessionName");
        }

        AppConfig config = AppConfig.getInstance(getActivity());
        TextView header = (TextView)rootLayout.findViewById(R.id.vote_header);

        // Same status-bar rule as the messaging header: 16 dp pad plus the status bar height on
        // top.
        if (AppUtils.hasTranslucentStatusBar()) {
            int pad = AppUtils.dpToPx(16, getActivity());
            int top =   AppUtils.getStatusBarHeight(getActivity());
            header.setPadding(
                    pad,
                    pad + top, pad, pad);
        }
        header.setBackgroundColor(config.getInt(8));
        header.setTextColor(config.getInt(9));

        header.setText(sessionName);
        // The header and then the first child are brought to the front so both draw above the
        // other children.
        rootLayout.bringChildToFront(header);
        rootLayout.bringChildToFront(rootLayout.getChildAt(0));


        // Runs last because the request body needs sessionId, which is only settled by the lines
        // above.
        initValues();

        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * If createRequest or put throws, the exception is dropped and requestBody may stay null or
     * lack sessionId. offsetPx is the 100 dp slide distance animateCard uses.
     */
    private void initValues(){

        try {
            requestBody = AppConfig.createRequest(getActivity());
            requestBody.put("sessionId", sessionId);
        }catch (JSONException e){}


        textColor = AppConfig.getInstance(getActivity()).getInt(11);
        offsetPx = AppUtils.dpToPx(100, getActivity());
    }

    /**
     * Message views come from MessageViewFactory; when showMessage animates, new text slides in
     * from the left while the old text slides out to the right.
     */
    private TextSwitcher setupSwitcher(){
        TextSwitcher switcher = (TextSwitcher)rootLayout.findViewById(R.id.vote_message);
        switcher.setFactory(new MessageViewFactory(this));

        Animation anim_in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation anim_out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

        switcher.setInAnimation(anim_in);
        switcher.setOutAnimation(anim_out);

        return switcher;
    }

    /**
     * Returns at once while isAnimating is true. The button target sits 20% of its height below
     * its own top, and diff is the distance from there to the message holder: button top 800 and
     * height 100 give newY 820, and holder top 300 gives diff -520, so the button rises 520 px.
     * Going up fades and slides the question list in, shrinks the button to 60% and pushes the
     * message holder down by offsetPx; going down reverses each animator.
     */
    public void animateCard(boolean isGoingUp){

        if (isAnimating){
            return;
        }

        isAnimating = true;

        int buttonSize = continueButton.getHeight();

        int newY = (int)(continueButton.getTop() + (buttonSize*0.2));
        int diff = messageHolder.getTop() - newY;

        AnimatorSet set = new AnimatorSet();

        if (isGoingUp){
            set.playTogether(
                    ObjectAnimator.ofFloat(scrollView, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(scrollView, "translationY", -offsetPx, 0.0f),

                    ObjectAnimator.ofFloat(continueButton, "translationY", 0.0f, diff),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 1.0f, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 1.0f, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0.0f, 15.0f, 0.0f),

                    ObjectAnimator.ofFloat(messageHolder, "translationY", 0.0f, offsetPx),

                    ObjectAnimator.ofFloat(skipButton, "translationY", -offsetPx, 0.0f),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 0.0f, 1.0f)
            );
        }
        else{
            set.playTogether(
                    ObjectAnimator.ofFloat(scrollView, "alpha", 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(scrollView, "translationY", 0.0f, -offsetPx),

                    ObjectAnimator.ofFloat(continueButton, "translationY", diff, 0.0f),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 0.6f, 1.0f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 0.6f, 1.0f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0.0f, -15.0f, 0.0f),

                    ObjectAnimator.ofFloat(messageHolder, "translationY", offsetPx, 0.0f),

                    ObjectAnimator.ofFloat(skipButton, "translationY", 0.0f, -offsetPx),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 1.0f, 0.0f)
            );
        }

        set.addListener(new CardAnimationListener(this));

        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(500L);
        set.start();

        // isExpanded flips as soon as the animation starts, not at its end.
        isExpanded = !isExpanded;

    }

    /**
     * The spinner starts before the asynchronous task, so isLoading blocks further taps while the
     * request is out.
     */
    public void submitSession(){
        startLoading();

        SessionTask task = new SessionTask(this, Config.getSessionUrl());
        task.execute(requestBody);
    }

    /**
     * Taps on continue or skip are ignored while loading or animating, so a state change and its
     * card animation cannot overlap.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(continueButton)){

            if (isLoading || isAnimating){
                return;
            }

            if (voteState == 0){

                submitSession();
            }else if (voteState == 1){
                if (question.isAnswered()){
                    try {
                        submitAnswer();
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    voteState = 2;
                    showMessage(AppConfig.getInstance(getActivity()).getString(3001), false);
                    animateCard(false);
                }

            }else if (voteState == 2){

                voteState = 1;
                animateCard(true);
            }

        }else if (view.equals(skipButton)){
            // Skip drops the current question; in state 0 the next continue tap requests a new
            // one.
            if (!isLoading && !isAnimating){

                voteState = 0;
                showMessage(AppConfig.getInstance(getActivity()).getString(3002), false);
                animateCard(false);
            }
        }
    }

    private void showQuestion(JSONObject json) throws JSONException{

        // The old views are cleared before parsing. If the parser returns null, the list stays
        // empty and this.question is cleared.
        scrollContent.removeAllViews();

        Question question = QuestionParser.parse(json);
        this.question = question;
        if(question ==null){
            return;
        }

        // Draws the parsed question into the emptied list using the configured text color.
        question.render(getActivity(), getActivity().getLayoutInflater(), scrollContent, textColor);

    }

    /**
     * true uses setText, which plays the slide animations; false uses setCurrentText, which swaps
     * the text without animation.
     */
    public void showMessage(String message,boolean direction){

        if (direction){
            messageSwitcher.setText(message);
        }else{
            messageSwitcher.setCurrentText(message);
        }
    }


    /**
     * Sets the fields for immediate use and also stores them as arguments so onCreateView can
     * restore them after recreation; setArguments has to be called before the fragment's state is
     * saved.
     */
    public void setSession(String id, String name){

        this.sessionId = id;
        this.sessionName = name;

        Bundle bundle = new Bundle();
        bundle.putString("sessionId", id);
        bundle.putString("sessionName", name);

        setArguments(bundle);

    }

    /**
     * The text animates only while the card is collapsed, that is while isExpanded is false.
     */
    final void showToggleMessage(){
        showMessage(AppConfig.getInstance(getActivity()).getString(3007), !isExpanded);
    }

    /**
     * Cancels any previous spinner first so only one endless rotation runs; the loading image then
     * turns a full circle every 500 ms at constant speed until stopLoading.
     */
    private void startLoading(){

        if (animator != null){
            animator.cancel();
            animator = null;
        }

        isLoading = true;
        loadingView.setImageResource(R.drawable.vote_loading);
        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 360.0f);
        // repeat indefinitely
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    /**
     * Restores the idle image and clears isLoading, which lets onClick act on taps again.
     */
    final void stopLoading(){

        if (animator != null){
            animator.cancel();
            animator = null;
        }
        isLoading = false;
        loadingView.setImageResource(R.drawable.vote_normal);
    }

    /**
     * Builds a fresh request with session, question id and answer. startLoading comes after the
     * puts, so a JSONException reaches onClick with isLoading still false and no spinner.
     */
    private void submitAnswer() throws JSONException{
        JSONObject answerRequest = AppConfig.createRequest(getActivity());
        answerRequest.put("sessionId", sessionId);
        answerRequest.put("questionId",question.getQuestionId());
        answerRequest.put("answer", question.getAnswer());
        startLoading();

        VoteTask task = new VoteTask(this, Config.getAnswerUrl());
        task.execute(answerRequest);
    }

    /**
     * getInt throws JSONException when "response" is missing, and that reaches the caller.
     */
    final void handleVoteResponse(JSONObject json) throws JSONException {

        int responseCode = json.getInt("response");

        // 200 shows the returned question and moves to state 1; a question the parser cannot read
        // is answered as 201 is. 201 and other codes only change the message and keep voteState at 0.
        switch (responseCode) {
            case 200:
                voteState = 1;

                JSONObject questionJson = json.getJSONObject("question");
                showQuestion(questionJson);
                if (question == null) {
                    voteState = 0;
                    showMessage(AppConfig.getInstance(getActivity()).getString(3010), true);
                    break;
                }
                animateCard(true);

                break;
            case 201:
                showMessage(AppConfig.getInstance(getActivity()).getString(3010), true);
                break;

            default:
                showMessage(AppConfig.getInstance(getActivity()).getString(3000), true);
        }
    }

    /**
     * 401, 400 and 500 move to state 2, so the next continue tap reopens the same question for
     * another try; 200, 201 and 402 move to 0, so the next tap asks for a new question. Any other
     * code changes nothing and shows no message.
     */
    final void handleAnswerResponse(JSONObject json) throws JSONException {
        int responseCode = json.getInt("response");

        switch (responseCode){
            case 200:
                voteState = 0;
                showMessage(AppConfig.getInstance(getActivity()).getString(3003), false);
                animateCard(false);
                break;
            case 201:
                voteState = 0;
                showMessage(AppConfig.getInstance(getActivity()).getString(3010), false);
                animateCard(false);
                break;
            case 401:
                voteState = 2;
                showMessage(AppConfig.getInstance(getActivity()).getString(3005), false);
                animateCard(false);
                break;
            case 402:
                voteState = 0;
                showMessage(AppConfig.getInstance(getActivity()).getString(3004), false);
                animateCard(false);
                break;
            // 400 and 500 are both shown as a processing error
            case 400:
            case 500:
                voteState = 2;
                showMessage(AppConfig.getInstance(getActivity()).getString(3006), false);
                animateCard(false);
                break;
        }
    }
}
