/*
 * Sends feedback with two picked photos. A tap on the add-photo view with nothing queued in the
 * picker leaves that view shown. Queued photos fill the list and hide the view. Submitting without
 * text fails and keeps the screen open, while submitting with text finishes the screen and reports
 * img_num 2.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.imnjh.imagepicker.SImagePicker;
import com.solderia.newfresh.activity.FeedBackActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FeedbackTest extends MainScreenCase {
    /**
     * Writes a 16 by 16 JPEG into the cache directory and returns its path, so the picker hands
     * back files that exist.
     */
    private String photo(String name) throws IOException {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void feedbackIsSentWithThePickedPhotosButNotWithoutText() throws IOException {
        FeedBackActivity feedback = UserCentre.open(main, R.id.newMainUser, R.id.userFragmentFeedback, FeedBackActivity.class);
        View addPhotos = feedback.findViewById(R.id.feedBackImageNull);
        addPhotos.performClick();
        // The short settle lets the click's handling run before visibility is checked.
        AppHost.settle(200);
        assertEquals(View.VISIBLE, addPhotos.getVisibility());

        SImagePicker.pickNext(photo("a.jpg"), photo("b.jpg"));
        addPhotos.performClick();
        AppHost.settle(200);
        assertEquals(View.GONE, addPhotos.getVisibility());
        assertEquals(2, AppHost.items((RecyclerView) feedback.findViewById(R.id.feedBackRv)).size());

        UserCentre.tapTitleRight(feedback, R.id.feedBackTitle);
        assertTrue(AppHost.runUntil(() -> "提交失败，请重试".equals(AppHost.toast())));
        // The failed submit must leave the screen open so that the text can be added and sent
        // again.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedBackEdEt)).setText("配送很快，蔬菜新鲜");
        UserCentre.tapTitleRight(feedback, R.id.feedBackTitle);
        assertTrue(AppHost.runUntil(feedback::isFinishing));
        assertEquals("您的反馈已提交，非常感谢您的支持", AppHost.toast());
        // The recorded feedback reply shows that both picked photos were counted.
        assertTrue(UserCentre.lastReply("获取反馈数据").contains("\"img_num\":2"));
    }
}
