/*
 * Collects an address to answer to and a question, then sends both through NewsApi with the tag
 * "feedback". initViews finds the two fields and wires the send button to send. send shows the
 * progress view, then subscribes to the request. Either outcome hides the progress view again. An
 * error leaves the screen open with the network_hint message, so the text can be sent again. A
 * reply shows the feedback_sent message and closes the screen.
 */
package com.lb.news.module.ui;

import android.view.View;
import android.widget.EditText;

import com.lb.news.annotation.InitParams;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import rx.Subscriber;

/**
 * Feedback from the More screen: an email to answer to and the question, sent to the news server.
 */
@InitParams(layoutRes = R.layout.activity_feedback, containerId = R.id.progressBar)
public class FeedBackActivity extends SwipeBackActivity {
    private EditText emailEdit;
    private EditText questionEdit;

    @Override
    protected void initViews() {
        setTitle(getString(c.a().a("more_item_feedback")));
        emailEdit = (EditText) findViewById(R.id.et_feedback_email);
        questionEdit = (EditText) findViewById(R.id.et_feedback_question);
        emailEdit.setHint(c.a().a("feedback_email_hint"));
        questionEdit.setHint(c.a().a("feedback_question_hint"));
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Spaces around either field are dropped, and an empty field goes out as an empty string.
        String email = emailEdit.getText().toString().trim();
        String question = questionEdit.getText().toString().trim();
        showLoading();
        // Subscribing is what starts the request, so every call to send issues a new one.
        NewsApi.getInstance(1).sendFeedback(email, question, "feedback").subscribe(new Subscriber<ResponseObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showMessage(getString(c.a().a("network_hint")));
            }

            @Override
            public void onNext(ResponseObject response) {
                hideLoading();
                showMessage(getString(c.a().a("feedback_sent")));
                // finish only follows a reply, so after an error the typed text stays on screen.
                finish();
            }
        });
    }
}
