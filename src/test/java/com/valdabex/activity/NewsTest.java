/*
 * Robolectric tests of the news feed: posting with text and photos, the by-me and by-others tabs,
 * paging in fives, a failed page, a refused photo permission, the detail screen, row layouts by
 * photo count, and the posting limits. Photos are PNG files written to external storage. The
 * Gallery provider registered in setUp answers for the media store authority, so a picked Uri
 * resolves to such a file, and pick returns that Uri as the result of the gallery intent the
 * screen started. News of other accounts is created directly on the backend with addNews. Results
 * are read from the list's RecyclerView rows or fetched back from the backend.
 */
package com.valdabex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdabex.Accounts;
import com.valdabex.MatchScreenModule.MainActivity;
import com.valdabex.R;
import com.valdabex.Ui;
import com.valdabex.chatModule.Constants;
import com.valdabex.chatModule.chatListAction.ImageViewActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Ui ui = new Ui();

    /** The gallery's media store: a picked image's Uri resolves to its file path (DATA). */
    public static class Gallery extends ContentProvider {
        /**
         * Static and only ever appended to; a Uri's id is its index in this list.
         */
        static final List<String> paths = new ArrayList<>();

        static Uri add(File file) {
            paths.add(file.getPath());
            // The id is the index of the path just added: the first file gets id 0, the second id
            // 1.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under MediaStore's authority routes media store queries for picked Uris to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Permissions are granted up front so the photo buttons open the pickers directly; the
        // refusal test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo of random pixels; from 1200 wide it is over 2 MiB, which the app compresses. */
    private static File photo(String name, int width) throws IOException {
        // The height is three quarters of the width: 1200 gives 1200 x 900, and 40 gives 40 x 30.
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes each size's pixels the same in every run.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) for (int y = 0; y < width * 3 / 4; y++) image.setRGB(x, y, random.nextInt());
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The intent the screen started for a result with this action (another app's screen). */
    private static Intent asked(Activity activity, String action) {
        // Takes started-for-result intents off the queue until one has the action. The ones passed
        // over are consumed and cannot be found by a later call.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(r.intent.getAction())) return r.intent;
        }
        throw new AssertionError("Nothing asked for " + action);
    }

    /** Taps Gallery and picks the file there. */
    private void pick(File file) {
        NewsPostActivity post = ui.current(NewsPostActivity.class);
        ui.click("tvUploadGallery");
        // The gallery's answer is a Gallery Uri for the file, delivered as a successful result to
        // the intent the tap started.
        shadowOf(post).receiveResult(asked(post, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Gallery.add(file)));
        ui.idle();
    }

    private void post(String text, File... photos) {
        // Waits for the list's own loading to finish before opening the post screen; after btnPost
        // the list screen must be back in front.
        ui.waitFor("news list loaded", () -> !Ui.busy());
        ui.click("fabNewsPost");
        ui.current(NewsPostActivity.class);
        ui.type("edNews", text);
        for (File photo : photos) pick(photo);
        ui.click("btnPost");
        ui.current(NewsListActivity.class);
    }

    /** A view of the news list screen, also while the progress dialog is in front. */
    private <T extends View> T onList(int id) {
        return ui.current(NewsListActivity.class).findViewById(id);
    }

    private RecyclerView list() {
        return onList(R.id.rvNews);
    }

    private void waitEmpty() {
        ui.waitFor("empty view", () -> onList(R.id.llNoData).isShown());
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private void waitRows(int count) {
        ui.waitFor(count + " rows", () -> rows() == count);
    }

    private View row(int pos) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // only rows on screen can be read.
        return list().findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).isShown();
    }

    private void toastIs(String expected) {
        ui.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void addNews(Accounts.Account a, String text) {
        Accounts.post("addNews", "UserID", a.id, "token", a.token, "NewsDescription", text);
    }

    @Test
    public void postsNewsWithPhotosAndTextOnlyFromTheDrawer() throws Exception {
        Accounts.Account ann = Accounts.create("Ann", "Female", "1994-05-06", "64");
        Accounts.signIn(ann);
        ui.launch();
        ui.current(MainActivity.class);
        ((DrawerLayout) ui.find("drawer_layout")).openDrawer(GravityCompat.START);
        // The News Feed entry is found by its text among the drawer rows that are laid out.
        RecyclerView drawer = ui.find("nav_left_recylerview");
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView item = drawer.getChildAt(i).findViewById(R.id.nav_item_tvItemName);
            if (item.getText().toString().equals("News Feed")) item.performClick();
        }
        waitEmpty();

        ui.click("fabNewsPost");
        ui.current(NewsPostActivity.class);
        ui.type("edNews", "Sunny day \uD83D\uDE00");
        pick(photo("a.png", 1200));
        pick(photo("b.png", 50));
        pick(photo("c.png", 60));
        RecyclerView photos = ui.find("rvPhotos");
        // Removing the second photo leaves a and c, so the photo at index 1 afterwards is c.png,
        // which the zoom check expects.
        photos.getChildAt(1).findViewById(R.id.row_photo_ivRemove).performClick();
        ui.idle();
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.getChildAt(1).findViewById(R.id.row_photo_ivPhoto).performClick();
        ImageViewActivity zoom = ui.current(ImageViewActivity.class);
        assertTrue(zoom.getIntent().getStringExtra(Constants.Companion.getKEY_URL_IMAGE_VIEW()).endsWith("c.png"));
        zoom.onBackPressed();
        ui.current(NewsPostActivity.class);
        ui.click("btnPost");
        ui.current(NewsListActivity.class);
        toastIs("News posted successfully.");
        waitRows(1);

        post("Text only");
        waitRows(2);
        Date now = new Date();
        // The list is newest first: the text-only post is row 0 and the photo post is row 1.
        View textOnly = row(0), withPhotos = row(1);
        assertEquals("Text only", text(textOnly, R.id.txtNews));
        assertFalse(shown(textOnly, R.id.llSingleImage));
        // Day of month and month-year are compared with today formatted in US English, so the post
        // and the check must fall on the same day.
        assertEquals(new SimpleDateFormat("dd", Locale.US).format(now), text(textOnly, R.id.txtNewsDate1));
        assertEquals("Sunny day \uD83D\uDE00", text(withPhotos, R.id.txtNews));
        assertEquals("2 Images", text(withPhotos, R.id.txtImageNumber));
        assertEquals("Ann Tester", text(withPhotos, R.id.txtNamellOne));
        assertEquals(new SimpleDateFormat("dd", Locale.US).format(now), text(withPhotos, R.id.txtNewsDate1));
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.US).format(now), text(withPhotos, R.id.txtNewsDateFull1));

        // Entry 1 of the backend's list is the photo post. Its images are downloaded to check the
        // stored widths: 300 for the 1200-wide photo, which was scaled down, and 60 for the small
        // one, which was kept.
        JsonArray sent = Accounts.post("getNewsList", "UserID", ann.id, "Type", "Me", "PageNo", "1", "Count", "5")
                .getAsJsonArray("newsList").get(1).getAsJsonObject().getAsJsonArray("newsImages");
        assertEquals(300, ImageIO.read(new URL(sent.get(0).getAsString())).getWidth());
        assertEquals(60, ImageIO.read(new URL(sent.get(1).getAsString())).getWidth());
    }

    @Test
    public void byMeAndByOthersShowWhoPosted() {
        Accounts.Account dan = Accounts.create("Dan", "Male", "1990-02-03", "70");
        Accounts.Account eva = Accounts.create("Eva", "Female", "1992-07-08", "63");
        addNews(dan, "Hello from Dan");
        Accounts.signIn(eva);
        ui.start(NewsListActivity.class);
        // Eva has posted nothing, so her own tab starts empty; Dan's news appears only under By
        // other.
        waitEmpty();
        ui.click("tvByOther");
        ui.waitFor("Dan's news", () -> rows() > 0 && !onList(R.id.llNoData).isShown());
        assertEquals("Hello from Dan", text(row(0), R.id.txtNews));
        assertEquals("Dan Tester", text(row(0), R.id.txtNamellOne));
        ui.click("tvByMe");
        waitEmpty();
        // Switching back to By me must empty the list again rather than keep Dan's rows.
        assertEquals(0, rows());
    }

    /** Seven news of the account, signed in, on the list's first page of five. */
    private void firstPageOfSeven(Accounts.Account who) {
        // Rows of four lines: five of them fill more than the screen.
        for (int i = 1; i <= 7; i++) addNews(who, "News " + i + "\nmore\nlines\nhere");
        Accounts.signIn(who);
        ui.start(NewsListActivity.class);
        // Page one holds five rows; settling lets the first layout finish before any scrolling.
        waitRows(5);
        ui.settle(500);
    }

    @Test
    public void listPagesInFivesAsItScrolls() {
        firstPageOfSeven(Accounts.create("Fay", "Female", "1991-01-09", "62"));
        assertEquals(5, rows());
        assertTrue(text(row(0), R.id.txtNews).startsWith("News 7"));
        // Scrolling past the end loads the second page, which holds the remaining two news.
        list().scrollBy(0, 10000);
        waitRows(7);
        // A second scroll to the end finds no further page, and the oldest news, News 1, is now
        // the last row.
        list().scrollBy(0, 10000);
        ui.idle();
        assertTrue(text(row(6), R.id.txtNews).startsWith("News 1"));
        ui.settle(500);
        // After settling the count is still seven, so the last scroll loaded nothing twice.
        assertEquals(7, rows());
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() {
        firstPageOfSeven(Accounts.create("Jan", "Male", "1990-04-05", "70"));
        // With the backend down the second page fails and an error dialog appears. After it is
        // dismissed, scrolling up and back down must request that page again.
        Ui.whileBackendDown(() -> {
            list().scrollBy(0, 10000);
            ui.waitFor("failed page", () -> ui.texts().contains(app.getString(R.string.something_went_wrong)));
        });
        ui.click("logout_dialog_tvYes");
        list().scrollBy(0, -100);
        list().scrollBy(0, 10000);
        waitRows(7);
    }

    @Test
    public void aRefusedPhotoPermissionIsNotAskedAgainAtOnce() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.signIn(Accounts.create("Kai", "Male", "1992-06-07", "68"));
        NewsPostActivity post = ui.start(NewsPostActivity.class);
        ui.click("tvUploadCamera");
        ShadowActivity.PermissionsRequest asked = shadowOf(post).getLastRequestedPermission();
        // The refusal is delivered by hand, with one denied result for each requested permission.
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ui.idle();
        // The same request object still being last shows that no second request was made after the
        // refusal.
        assertSame(asked, shadowOf(post).getLastRequestedPermission());
        toastIs(app.getString(R.string.photo_permission_denied));
    }

    @Test
    public void detailShowsTextAndPhotosAndZoomsAPhoto() throws Exception {
        Accounts.signIn(Accounts.create("Gus", "Male", "1989-03-04", "71"));
        ui.start(NewsListActivity.class);
        post("Picnic", photo("d.png", 40), photo("e.png", 50));
        waitRows(1);
        row(0).findViewById(R.id.llNewsMain).performClick();
        ui.current(NewsDetailActivity.class);
        assertEquals("Picnic", ui.text("txtNews"));
        assertEquals("Gus Tester", ui.text("txtName"));
        // The first 11 characters of the date are its "dd MMM yyyy" part: 2 + 1 + 3 + 1 + 4
        // characters.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()), ui.text("txtDate").substring(0, 11));
        RecyclerView photos = ui.find("rvPhotos");
        assertEquals(2, photos.getAdapter().getItemCount());
        // The second photo is e.png, 50 wide, and the zoom screen receives its URL.
        photos.getChildAt(1).performClick();
        ImageViewActivity zoom = ui.current(ImageViewActivity.class);
        String url = zoom.getIntent().getStringExtra(Constants.Companion.getKEY_URL_IMAGE_VIEW());
        assertEquals(50, ImageIO.read(new URL(url)).getWidth());
        ImageView image = ui.find("image_view_ivImage");
        ui.waitFor("zoomed photo", () -> image.getDrawable() != null);
    }

    @Test
    public void rowLayoutsFollowTheNumberOfPhotos() throws Exception {
        Accounts.signIn(Accounts.create("Hal", "Male", "1988-05-06", "69"));
        ui.start(NewsListActivity.class);
        // Both posts have empty text, so their rows carry only photos.
        post("", photo("f.png", 40));
        waitRows(1);
        post("", photo("g.png", 40), photo("h.png", 40), photo("i.png", 40), photo("j.png", 40));
        waitRows(2);
        // Row 0 is the newer four-photo post, using the multiple-image layout with its count text.
        // Row 1 is the one-photo post, whose layout hides the second image.
        assertTrue(shown(row(0), R.id.llImagesMultiple) && shown(row(0), R.id.txtMulti));
        assertTrue(shown(row(1), R.id.llImages) && !shown(row(1), R.id.imgOnly2));
        row(1).findViewById(R.id.llNewsMain).performClick();
        ui.current(NewsDetailActivity.class);
        // With empty text the detail screen hides its text card.
        assertFalse(ui.find("cardViewText").isShown());
    }

    @Test
    public void postRefusesEmptyNewsAndASixthPhoto() throws Exception {
        Accounts.signIn(Accounts.create("Ida", "Female", "1995-08-09", "65"));
        NewsPostActivity post = ui.start(NewsPostActivity.class);
        // Posting with neither text nor photos is refused, and so is text of spaces only. The
        // toast is reset in between so the second check needs a new toast.
        ui.click("btnPost");
        toastIs(app.getString(R.string.blank_news_photos));
        ShadowToast.reset();
        ui.type("edNews", "   ");
        ui.click("btnPost");
        toastIs(app.getString(R.string.blank_news_photos));
        assertTrue(ui.current() == post && !post.isFinishing());

        // Four gallery photos plus one from the camera fill five places.
        for (int i = 0; i < 4; i++) pick(photo("k" + i + ".png", 40));
        ui.click("tvUploadCamera");
        Intent camera = asked(post, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data; the picture is written where the EXTRA_OUTPUT Uri
        // points, as a camera app would do.
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(70, 30, BufferedImage.TYPE_INT_RGB), "png", o);
        }
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        ui.idle();
        assertEquals(5, ((RecyclerView) ui.find("rvPhotos")).getAdapter().getItemCount());

        // At five photos, the gallery tap and the camera tap each give their own toast and start
        // no other screen.
        ui.click("tvUploadGallery");
        toastIs(app.getString(R.string.max_image));
        ui.click("tvUploadCamera");
        toastIs("Can't add more Images");
        assertNull(shadowOf(post).getNextStartedActivityForResult());
    }
}
