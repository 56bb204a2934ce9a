/*
 * Robolectric tests for the chat attached to an exam question, covering the unread badge on the
 * answer sheet, the chat room, the camera, gallery and send screens, and the chat home's
 * permission flow. Tests seed messages and rooms in the database through set(), which idles so
 * listeners fire, and open screens by replaying the intents and extras the app builds. A fake
 * MediaStore provider, DevicePictures, is installed before each test so that picture lists read
 * only the pictures devicePicture inserts. pictureTaken stands in for the camera by calling
 * CameraView's listeners directly, and waitFor polls for work finished by image loaders on other
 * threads.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.karumi.dexter.DexterActivity;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.squareup.picasso.PicassoProvider;
import com.sysalio.pekiyi.chat.ui.activity.CameraActivity;
import com.sysalio.pekiyi.chat.ui.activity.CameraResultActivity;
import com.sysalio.pekiyi.chat.ui.activity.ChatRoomActivity;
import com.sysalio.pekiyi.chat.ui.activity.GalleryActivity;
import com.sysalio.pekiyi.chat.utils.bottom_sheet.BottomSheetBehaviorRv;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.TestAnswer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import answerkey2.AnswerSheetFragment;
import app.attachment.ChatUrl;
import app.chat.ChatRow;
import app.chat.FireRoom;
import app.chat.ui.ChatUrlMessageHolder;
import app.chat.ui.LinkMessageViewHolder;
import chatserver.ChatServer;
import kotlin.Unit;
import view.ext.ViewExtensionsKt;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
  /**
   * Keys for the school, exam and question every path and intent uses. ME is the signed-in user,
   * and mine() tells own messages apart by it.
   */
  private static final String SCHOOL = "s1";
  private static final String EXAM = "e1";
  private static final String Q = "q1";
  private static final String ME = "u1";

  @Before
  public void devicePictures() {
    // A new provider is installed under the MediaStore authority before each test, so every test
    // starts with no device pictures.
    Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    // declared in the manifest; Robolectric does not install declared providers as Android does
    Robolectric.setupContentProvider(PicassoProvider.class, "com.sysalio.pekiyi.com.squareup.picasso");
  }

  @After
  public void tearDown() {
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  @Test
  public void questionChatFromTheAnswerSheet() {
    // The approval and the teacher's message carry the same timestamp one second in the past, so
    // the message counts as unread when the sheet opens.
    long approved = System.currentTimeMillis() - 1000;
    ActivityController<MainActivity> main = signedIn();
    set("temp/" + SCHOOL + "/" + MainActivity.currentYear + "/questions-exam/" + EXAM + "/1", question(approved));
    set(chats() + "/m1", message("m1", "t1", "Öğretmen", "Soruya bakalım", approved));
    View row = openSheet(main.get());
    TextView unread = row.findViewById(R.id.txtUnread);
    // One unread message from the teacher shows as 1 on the question's row.
    assertEquals("1", unread.getText().toString());

    row.performClick();
    // Tapping the row only starts the chat; the test takes the started intent and builds the
    // activity from it, so the extras are the sheet's own.
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
    RecyclerView list = chat.get().findViewById(R.id.chatList1);
    idle();
    // The list holds a date divider row ahead of the messages.
    assertEquals(2, list.getAdapter().getItemCount()); // today's divider, the teacher's message
    assertNotNull(find(list, "Bugün"));

    TextView input = chat.get().findViewById(R.id.messageInput);
    input.setText("Teşekkürler");
    chat.get().findViewById(R.id.btnSendMessage).performClick();
    idle();
    assertEquals(3, list.getAdapter().getItemCount());
    assertEquals("", input.getText().toString());
    // The sent message is written under the question's chat path; mine() finds it by its from
    // field.
    Map<?, ?> mine = mine(AppRunner.read(chats()));
    assertEquals("Teşekkürler", mine.get("message"));
    Map<?, ?> room = (Map<?, ?>) AppRunner.read("temp/" + SCHOOL + "/" + MainActivity.currentYear + "/questions-exam/" + EXAM + "/1/room");
    // Sending also records the chat on the question's room, where chatsMap gains one entry.
    assertTrue(((Map<?, ?>) room.get("chatsMap")).size() == 1);

    // back to the sheet: the chat was read
    chat.pause().stop().destroy();
    main.pause().resume();
    idle();
    row = row(main.get().findViewById(R.id.mRv), 0);
    assertEquals(View.INVISIBLE, row.findViewById(R.id.txtUnread).getVisibility());
  }

  @Test
  public void myMessageIsDeletedThroughTheActionMode() {
    signedIn();
    set(chats() + "/m1", message("m1", "t1", "Öğretmen", "Soruya bakalım", System.currentTimeMillis() - 2000));
    set(chats() + "/m2", message("m2", ME, "Ali", "Yanlış yazdım", System.currentTimeMillis() - 1000));
    ChatRoomActivity chat = openChat(room());
    RecyclerView list = chat.findViewById(R.id.chatList1);
    TextView input = chat.findViewById(R.id.messageInput);
    // Input of only spaces counts as blank, so nothing is written and the chat still holds two
    // messages.
    input.setText("   ");
    chat.findViewById(R.id.btnSendMessage).performClick();
    idle();
    assertEquals(2, ((Map<?, ?>) AppRunner.read(chats())).size()); // a blank message is not sent

    // Children are the divider at 0, the teacher's m1 at 1 and the user's m2 at 2. A long press on
    // another person's message shows no Sil action.
    list.getChildAt(1).performLongClick(); // the teacher's message: nothing
    assertNull(find(chat.getWindow().getDecorView(), "Sil"));
    list.getChildAt(2).performLongClick();
    idle();
    // Sil is the delete action shown for the user's own message; tapping it removes m2 and keeps
    // m1.
    find(chat.getWindow().getDecorView(), "Sil").performClick();
    idle();
    Map<?, ?> left = (Map<?, ?>) AppRunner.read(chats());
    assertEquals(1, left.size());
    assertNotNull(left.get("m1"));
  }

  @Test
  public void aReusedRowShowsTheTextAndLinkOfItsNewMessage() {
    signedIn();
    // Every picture and link here points at one local JPEG, so loading never leaves the device.
    String pic = Uri.fromFile(new File(devicePicture("c.jpg", 100))).toString();
    long t = System.currentTimeMillis() - 10000;
    set(chats() + "/m1", picture(message("m1", "t1", "Öğretmen", "", t), pic));
    set(chats() + "/m2", picture(message("m2", "t1", "Öğretmen", "Şuna bak", t + 1), pic));
    set(chats() + "/m3", picture(message("m3", ME, "Ali", "", t + 2), pic));
    set(chats() + "/m4", picture(message("m4", ME, "Ali", "Çözdüm", t + 3), pic));
    set(chats() + "/m5", link(message("m5", "t1", "Öğretmen", "Kaynak", t + 4), pic));
    set(chats() + "/m6", link(message("m6", ME, "Ali", "Kaynak", t + 5), pic));
    RecyclerView list = openChat(room()).findViewById(R.id.chatList1);
    RecyclerView.Adapter adapter = list.getAdapter();
    // rows: today's divider, m1..m6; a row that showed a picture without text shows the next one's text
    RecyclerView.ViewHolder other = adapter.createViewHolder(list, adapter.getItemViewType(1));
    // Binding one holder to two positions reproduces recycling. The first position has a picture
    // and no text; the second must show its text again.
    adapter.bindViewHolder(other, 1);
    adapter.bindViewHolder(other, 2);
    assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.tx_message_other).getVisibility());
    RecyclerView.ViewHolder mine = adapter.createViewHolder(list, adapter.getItemViewType(3));
    adapter.bindViewHolder(mine, 3);
    adapter.bindViewHolder(mine, 4);
    assertEquals(View.VISIBLE, mine.itemView.findViewById(R.id.tx_message_me).getVisibility());
    // a row that showed a link without a preview shows the next link's card and thumbnail
    ChatRow.ChatItem noPreview = new ChatRow.ChatItem();
    noPreview.setUrl(new ChatUrl());
    ChatUrlMessageHolder otherLink = (ChatUrlMessageHolder) adapter.createViewHolder(list, adapter.getItemViewType(5));
    // An item whose ChatUrl is empty leaves the link card without a preview before the real link
    // is bound.
    otherLink.bind(noPreview, null);
    adapter.bindViewHolder(otherLink, 5);
    assertEquals(View.VISIBLE, otherLink.itemView.findViewById(R.id.card_url_other).getVisibility());
    assertEquals(View.VISIBLE, otherLink.itemView.findViewById(R.id.img_url_other).getVisibility());
    LinkMessageViewHolder myLink = (LinkMessageViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(6));
    myLink.bind(noPreview, null);
    adapter.bindViewHolder(myLink, 6);
    assertEquals(View.VISIBLE, myLink.itemView.findViewById(R.id.card_url_me).getVisibility());
    assertEquals(View.VISIBLE, myLink.itemView.findViewById(R.id.img_url_me).getVisibility());
  }

  @Test
  public void typedTextIsHandedOnOnceTheTypingRests() {
    EditText field = new EditText(RuntimeEnvironment.getApplication());
    List<String> handed = new ArrayList<>();
    // Text changes are handed on after 300 ms without typing.
    ViewExtensionsKt.subscribeTextChanges(field, 300, text -> {
      handed.add(text);
      return Unit.INSTANCE;
    });
    field.setText("a");
    // The one-second idle lets "a" rest, so it is handed on alone.
    idle();
    field.setText("ab");
    // ab and abc arrive within the same instant, so only the last, abc, is handed on.
    field.setText("abc");
    idle();
    assertEquals(Arrays.asList("a", "abc"), handed);
  }

  @Test
  public void cameraTakesAPictureAndOpensTheSendScreen() throws Exception {
    devicePicture("a.jpg", 100);
    // The flash toggle is enabled only when the package manager reports a camera flash.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    CameraActivity camera = openCamera();
    CameraView view = camera.findViewById(R.id.camera);
    // imageView1 toggles the flash and imageView2 switches to the front camera.
    camera.findViewById(R.id.imageView1).performClick();
    assertEquals(Flash.ON, view.getFlash());
    idle();
    camera.findViewById(R.id.imageView2).performClick();
    assertEquals(Facing.FRONT, view.getFacing());
    RecyclerView recent = camera.findViewById(R.id.recycler1);
    RecyclerView grid = camera.findViewById(R.id.recycler2);
    // The recent strip and the grid both list the one device picture; waitFor covers loading on a
    // background thread.
    waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
    assertEquals(1, grid.getAdapter().getItemCount());

    idle();
    // imageView3 is the shutter. The real capture never completes under Robolectric, so
    // pictureTaken hands the listeners a JPEG instead.
    camera.findViewById(R.id.imageView3).performClick();
    idle();
    pictureTaken(view, jpeg()); // the device's camera answers with its bytes
    Intent send = shadowOf(camera).getNextStartedActivityForResult().intent;
    assertEquals(CameraResultActivity.class.getName(), send.getComponent().getClassName());
    File saved = new File(send.getStringExtra("image_path"));
    assertTrue(saved.length() > 0);
    // The picture is saved in a Pekiyi folder inside a Pictures folder.
    assertEquals("Pekiyi", saved.getParentFile().getName());
    assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
    assertEquals(Q, ((FireRoom) send.getParcelableExtra("room")).getId());
    // A successful result from the send screen finishes the camera too.
    shadowOf(camera).receiveResult(send, Activity.RESULT_OK, null);
    assertTrue(camera.isFinishing());
  }

  @Test
  public void cameraWithoutAFlashAndAClosedSheetIgnoresTaps() {
    devicePicture("a.jpg", 100);
    CameraActivity camera = openCamera();
    CameraView view = camera.findViewById(R.id.camera);
    View flash = camera.findViewById(R.id.imageView1);
    // With no flash feature reported, the flash button is dimmed to 0.4 alpha and taps leave the
    // flash OFF.
    assertEquals(0.4f, flash.getAlpha(), 0.001);
    flash.performClick();
    assertEquals(Flash.OFF, view.getFlash());
    RecyclerView grid = camera.findViewById(R.id.recycler2);
    waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
    grid.setVisibility(View.VISIBLE); // laid out, but faded out while the sheet is collapsed
    // While the sheet is collapsed, a tap on a grid picture starts nothing.
    row(grid, 0).performClick();
    assertNull(shadowOf(camera).getNextStartedActivity());
    BottomSheetBehaviorRv<View> sheet = BottomSheetBehaviorRv.from(camera.findViewById(R.id.include));
    sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
    assertEquals(1f, grid.getAlpha(), 0.001); // the open sheet shows its grid
    waitFor(() -> ((ImageView) row(grid, 0).findViewById(R.id.image)).getDrawable() != null); // through Glide
    // Once the sheet is expanded, the same tap opens the send screen.
    row(grid, 0).performClick();
    assertEquals(CameraResultActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void cameraViewLeftWithinASecondComesBackWhole() {
    devicePicture("a.jpg", 100);
    CameraActivity camera = openCamera();
    Fragment fragment = camera.getSupportFragmentManager().findFragmentById(R.id.container);
    // Counts lifecycle observers before leaving, so a camera bound again on return would show up
    // as an extra one.
    int observers = ((LifecycleRegistry) fragment.getLifecycle()).getObserverCount();
    List<Throwable> crashes = new ArrayList<>(); // what would stop the app on a device
    Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
    // Exceptions thrown on the main looper would otherwise be lost in the test; the handler
    // collects them, and finally restores the previous one.
    Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    try {
      camera.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
      idle(); // the view goes before its picture lists are set up
    } finally {
      Thread.currentThread().setUncaughtExceptionHandler(before);
    }
    assertEquals(List.of(), crashes);
    camera.getSupportFragmentManager().popBackStack();
    idle();
    assertEquals(observers, ((LifecycleRegistry) fragment.getLifecycle()).getObserverCount()); // no old camera left
    RecyclerView recent = camera.findViewById(R.id.recycler1);
    // The returned view sets up its picture lists again and shows the one device picture.
    waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void cameraPicturesAreTurnedAsTheirExifSays() throws Exception {
    CameraActivity camera = openCamera();
    CameraView view = camera.findViewById(R.id.camera);
    pictureTaken(view, jpeg(ExifInterface.ORIENTATION_NORMAL));
    // Each saved() consumes the next started-for-result intent, so the two captures are read in
    // order.
    Bitmap upright = saved(camera);
    assertEquals(40, upright.getWidth());
    pictureTaken(view, jpeg(ExifInterface.ORIENTATION_ROTATE_180));
    Bitmap turned = saved(camera);
    // A 180-degree turn keeps the 40 by 30 size.
    assertEquals(40, turned.getWidth());
    // Pixel (20, 5) lies in the top half. Before turning it was red; after turning it shows the
    // blue that was at the bottom.
    assertTrue(Color.blue(turned.getPixel(20, 5)) > 200); // the bottom half is on top
  }

  @Test
  public void aPictureHandedInByUriOpensTheSendScreen() {
    // The picture arrives as the intent's data Uri, with image_path left null.
    Intent intent = sendIntent(room(), null).setData(Uri.fromFile(new File(devicePicture("d.jpg", 100))));
    CameraResultActivity send = Robolectric.buildActivity(CameraResultActivity.class, intent).setup().get();
    ImageView preview = send.findViewById(R.id.imageEmoji);
    waitFor(() -> preview.getDrawable() != null); // through Glide
  }

  @Test
  public void galleryShowsTheDevicePicturesAndATapOpensTheSendScreen() {
    devicePicture("old.jpg", 100);
    // DATE_ADDED 200 is newer than 100, and the fake MediaStore lists newest first, so new.jpg is
    // row 0.
    String newest = devicePicture("new.jpg", 200);
    Intent intent = attach(openChat(room()), 1);
    assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    RecyclerView grid = gallery.findViewById(R.id.recyclerAppBar);
    waitFor(() -> grid.getAdapter().getItemCount() == 2);
    row(grid, 0).performClick();
    Intent send = shadowOf(gallery).getNextStartedActivityForResult().intent;
    // The grid tap passes the picture's file path and the question key on to the send screen.
    assertEquals(newest, send.getStringExtra("image_path"));
    assertEquals("ATTACHMENT", send.getStringExtra("intent_type"));
    assertEquals(Q, send.getStringExtra("qKey"));
    shadowOf(gallery).receiveResult(send, Activity.RESULT_OK, null);
    assertTrue(gallery.isFinishing());
  }

  @Test
  public void sendingAPictureWritesItToTheQuestionsChat() {
    signedIn();
    CameraResultActivity send = Robolectric.buildActivity(CameraResultActivity.class,
        sendIntent(room(), devicePicture("b.jpg", 100))).setup().get();
    ImageView preview = send.findViewById(R.id.imageEmoji); // the picture area, filled through Picasso
    System.gc(); // Picasso holds the screen's Target weakly
    waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
    Bitmap decoded = ((BitmapDrawable) preview.getDrawable()).getBitmap();
    // The 40 by 30 source decodes at a 4 to 3 ratio.
    assertEquals(4f / 3, (float) decoded.getWidth() / decoded.getHeight(), 0.01);
    assertTrue(preview.getWidth() > 200);
    ((TextView) send.findViewById(R.id.emojiInput)).setText("Bu soruyu anlamadım");
    send.findViewById(R.id.btnSendMessage).performClick();
    // Sending finishes the screen with RESULT_OK once the upload and database write complete.
    waitFor(send::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
    Map<?, ?> mine = mine(AppRunner.read(chats()));
    assertEquals("Bu soruyu anlamadım", mine.get("message"));
    // The message's image list holds one entry whose imageBBSimple url is a file Uri, and the file
    // must be non-empty.
    Map<?, ?> image = (Map<?, ?>) ((Map<?, ?>) ((List<?>) mine.get("image")).get(0)).get("imageBBSimple");
    assertTrue(new File(Uri.parse((String) image.get("url")).getPath()).length() > 0); // on the image host
    Map<?, ?> room = (Map<?, ?>) AppRunner.read("temp/" + SCHOOL + "/" + MainActivity.currentYear + "/questions-exam/" + EXAM + "/1/room");
    // A picture message also sets imageBadge on the question's room and leaves the chat APPROVED.
    assertEquals(true, room.get("imageBadge"));
    assertEquals("APPROVED", String.valueOf(room.get("chatStatus")));
    RecyclerView list = openChat(room()).findViewById(R.id.chatList1);
    // Row 0 is the date divider, so the user's picture message is row 1.
    ImageView shown = row(list, 1).findViewById(R.id.img_message_me); // my picture in the question's chat
    waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
    assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void withoutARoomThePictureIsNotSent() {
    signedIn();
    CameraResultActivity send = Robolectric.buildActivity(CameraResultActivity.class,
        sendIntent(null, devicePicture("b.jpg", 100))).setup().get();
    idle();
    send.findViewById(R.id.btnSendMessage).performClick();
    // With no room, sending shows the failed toast, keeps the screen open and writes no chat.
    waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(send.isFinishing());
    assertNull(AppRunner.read(chats()));
  }

  @Test
  public void chatHomeRegistersTheDeviceAndBuildsTheTabsOncePermitted() {
    signedIn();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    com.sysalio.pekiyi.chat.ui.activity.MainActivity home =
        Robolectric.buildActivity(com.sysalio.pekiyi.chat.ui.activity.MainActivity.class).setup().get();
    // Permissions were granted up front, so Dexter resolves without starting its activity.
    idle(); // all granted: Dexter answers without asking
    List<String> sent = ChatServer.received();
    // The last message the chat server received registers this device for the signed-in user.
    String register = sent.get(sent.size() - 1);
    assertTrue(register, register.contains("DEVICE_REGISTER") && register.contains(ME));
    Toolbar toolbar = home.findViewById(R.id.toolbar);
    toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
    assertEquals("logout", ShadowToast.getTextOfLatestToast());
    ViewPager pager = home.findViewById(R.id.viewPager);
    assertNotNull(pager.getAdapter());
    // The pager has only the chat page, so the contacts button cannot move it off item 0.
    assertEquals(1, pager.getAdapter().getCount()); // the chat page
    home.findViewById(R.id.btnContacts).performClick();
    assertEquals(0, pager.getCurrentItem()); // the pager has no contacts page
    // The signed-in user's key is kept in the chat_user preferences.
    assertEquals(ME, home.getSharedPreferences("chat_user", 0).getString("user_id", null));
  }

  @Test
  public void chatHomeWithoutPermissionsBuildsNoTabs() {
    signedIn();
    com.sysalio.pekiyi.chat.ui.activity.MainActivity home =
        Robolectric.buildActivity(com.sysalio.pekiyi.chat.ui.activity.MainActivity.class).setup().get();
    idle();
    // No permissions were granted, so Dexter starts its own activity and deny() refuses every
    // request.
    deny();
    assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    assertNull(((ViewPager) home.findViewById(R.id.viewPager)).getAdapter());
  }

  private ActivityController<MainActivity> signedIn() {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    // Lets the app finish starting before sign-in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AppRunner.signIn(main.get(), ME, "veli@example.com", "Ayşe Veli");
    return main;
  }

  /** Opens the answer sheet of one exam as the results screens do; answers its first row. */
  private View openSheet(MainActivity activity) {
    // Only the fields the sheet reads are set.
    Student student = new Student();
    student.key = "st1";
    student.name = "Ali";
    student.schoolkey = SCHOOL;
    // One answer on question Q, marked A against key B, scored 0, in the exam EXAM.
    TestResult exam = new TestResult("r1", EXAM, "Deneme 1", student,
        new ArrayList<>(Arrays.asList(new TestAnswer(Q, 1, "A", "B", 0))), "l1", "Matematik");
    TestQuestion q = new TestQuestion();
    q.key = Q;
    q.no = 1;
    // The sheet takes its questions as a list of Object.
    List<Object> questions = new ArrayList<>(Arrays.asList(q));
    activity.getSupportFragmentManager().beginTransaction()
        .replace(R.id.placeholder, new AnswerSheetFragment(student, exam, questions, false)).commit();
    idle();
    return row(activity.findViewById(R.id.mRv), 0);
  }

  /** The room AnswerSheetFragment.onItemClicked builds for the first question. */
  private static FireRoom room() {
    // Only the id, question number and exam key are set; the chat paths are built from these.
    FireRoom room = new FireRoom();
    room.setId(Q);
    room.setQNo("1");
    room.setExamKey(EXAM);
    return room;
  }

  /** Opens the question's chat with the extras the answer sheet puts. */
  private static ChatRoomActivity openChat(FireRoom room) {
    // The same extras the answer sheet puts, including the school year that the chat paths depend
    // on.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
        .putExtra("fireRoom", room).putExtra("to", "st1").putExtra("qKey", Q).putExtra("eKey", EXAM)
        .putExtra("eName", "Deneme 1").putExtra("schoolKey", SCHOOL).putExtra("schoolYear", MainActivity.currentYear)
        .putExtra("studentName", "Ali").putExtra("studentKey", "st1");
    ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    idle();
    return chat;
  }

  private static View find(View root, String text) {
    // Depth-first search for the first TextView whose text matches exactly. It returns null when
    // none matches, which callers use to assert an action is absent.
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = find(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static Map<String, Object> question(long approved) {
    Map<String, Object> room = new HashMap<>();
    // The room holds one approval time, the status and the last date, all from the same timestamp.
    room.put("apprMap", new HashMap<>(Map.of("a1", approved)));
    room.put("chatStatus", "APPROVED");
    room.put("lastDate", approved);
    Map<String, Object> q = new HashMap<>();
    q.put("key", Q);
    q.put("no", 1);
    // The question's point, correct option and topic are stored along with its room.
    q.put("point", 4);
    q.put("correct", "B");
    q.put("topic", "Kesirler");
    q.put("room", room);
    return q;
  }

  private static Map<String, Object> message(String id, String from, String name, String text, long time) {
    Map<String, Object> m = new HashMap<>();
    m.put("id", id);
    m.put("from", from);
    m.put("fromName", name);
    m.put("message", text);
    m.put("time", time);
    // Every message is created as APPROVED.
    m.put("chatStatus", "APPROVED");
    return m;
  }

  private static Map<String, Object> picture(Map<String, Object> m, String url) {
    // The picture is a one-entry image list holding a Map under imageBBSimple with its url.
    m.put("image", Arrays.asList(Map.of("imageBBSimple", Map.of("url", url))));
    return m;
  }

  private static Map<String, Object> link(Map<String, Object> m, String image) {
    // A link message carries a url map with a title and a preview image.
    m.put("url", Map.of("url", "https://example.com", "title", "Örnek", "image", image));
    return m;
  }

  private static String chats() {
    // Path of the chat for question Q in the current year.
    return "temp/" + SCHOOL + "/" + MainActivity.currentYear + "/chats-question/" + Q;
  }

  private static Map<?, ?> mine(Object chats) {
    // Returns the first message sent by ME, or null if none. HashMap order is unspecified, so
    // callers seed at most one such message. A null chats value throws.
    for (Object m : ((Map<?, ?>) chats).values()) {
      if (ME.equals(((Map<?, ?>) m).get("from"))) return (Map<?, ?>) m;
    }
    return null;
  }

  private static void set(String path, Object value) {
    FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    // Idles after writing so that open listeners have seen the new data before the test goes on.
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
  /** Dexter asks through its own activity; the user denies. */
  private static void deny() {
    Intent asked;
    do {
      asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    } while (asked.getComponent() == null || !DexterActivity.class.getName().equals(asked.getComponent().getClassName()));
    DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
    idle();
    ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
    int[] results = new int[request.requestedPermissions.length];
    // Each requested permission is answered DENIED.
    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
    dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    idle();
  }

  /** The camera opened from the question's chat, the camera permitted. */
  private static CameraActivity openCamera() {
    // Granting CAMERA up front lets the camera screen open without Dexter starting its activity.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Intent intent = attach(openChat(room()), 0);
    assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
  }

  /** Opens the attachments and taps one (0 camera, 1 gallery); returns what it starts. */
  private static Intent attach(ChatRoomActivity chat, int which) {
    // chatImage1 opens the attachment list chatList2, whose row 0 is the camera and row 1 the
    // gallery.
    chat.findViewById(R.id.chatImage1).performClick();
    idle();
    row(chat.findViewById(R.id.chatList2), which).performClick();
    return shadowOf(chat).getNextStartedActivity();
  }

  /** The intent GalleryActivity builds for a picked picture. */
  private static Intent sendIntent(FireRoom room, String path) {
    // Passing a null room or path reproduces a send screen that lacks it.
    return new Intent(RuntimeEnvironment.getApplication(), CameraResultActivity.class).putExtra("image_path", path)
        .putExtra("room", room).putExtra("to", "st1").putExtra("intent_type", "ATTACHMENT").putExtra("qKey", Q)
        .putExtra("eKey", EXAM).putExtra("eName", "Deneme 1").putExtra("schoolKey", SCHOOL)
        .putExtra("schoolYear", MainActivity.currentYear).putExtra("studentName", "Ali");
  }

  private static View row(RecyclerView list, int i) {
    // The height is AT_MOST, so the list sizes to its rows. i is a child index, counting from the
    // first child laid out, not an adapter position, and getChildAt returns null past the last
    // one.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list.getChildAt(i);
  }

  /** A picture on the device: a JPEG file, listed in MediaStore. */
  private static String devicePicture(String name, long dateAdded) {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    // Every picture is the same small JPEG; failing to write it fails the test.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(jpeg());
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    ContentValues values = new ContentValues();
    // Only the file path and DATE_ADDED are stored; DevicePictures sorts by DATE_ADDED.
    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
    values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
    RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    return file.getAbsolutePath();
  }

  private static byte[] jpeg() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The bitmap is left blank, and any decodable JPEG serves.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  /** A camera's JPEG: red above, blue below, with the given EXIF orientation. */
  private static byte[] jpeg(int orientation) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    // Rows 15 to 29 of the 40 by 30 bitmap are painted blue, so the top half stays red and the
    // bottom half turns blue.
    int[] blue = new int[40 * 15];
    Arrays.fill(blue, Color.BLUE);
    bitmap.setPixels(blue, 0, 40, 0, 15, 40, 15);
    // The same cache file is overwritten on every call.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The orientation tag is written into the file, and the bytes are read back with it included.
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    exif.saveAttributes();
    return Files.readAllBytes(file.toPath());
  }

  /** The picture the camera saved for the send screen it opened last. */
  private static Bitmap saved(CameraActivity camera) throws IOException {
    // Reads the image_path of the next started-for-result intent, so each call consumes that
    // intent.
    byte[] bytes = Files.readAllBytes(new File(shadowOf(camera).getNextStartedActivityForResult().intent.getStringExtra("image_path")).toPath());
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /** What CameraView does when the device hands it a picture: its listeners get the result. */
  @SuppressWarnings("unchecked")
  private static void pictureTaken(CameraView view, byte[] data) throws Exception {
    // Stub's constructor is not public, so it is opened by reflection to carry the picture bytes.
    Constructor<PictureResult.Stub> stub = PictureResult.Stub.class.getDeclaredConstructor();
    stub.setAccessible(true);
    PictureResult.Stub taken = stub.newInstance();
    taken.data = data;
    // PictureResult is likewise built from the stub through its non-public constructor.
    Constructor<PictureResult> result = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
    result.setAccessible(true);
    // The listener list is CameraView's private mListeners field.
    Field listeners = CameraView.class.getDeclaredField("mListeners");
    listeners.setAccessible(true);
    for (CameraListener listener : (List<CameraListener>) listeners.get(view)) {
      // Each listener gets its own PictureResult over the same stub.
      listener.onPictureTaken(result.newInstance(taken));
    }
    idle();
  }

  private static void waitFor(BooleanSupplier done) {
    // Each round advances the looper by 100 ms and sleeps 20 ms of real time for other threads.
    // That is at most 500 rounds, about 10 s of real time and 50 s of looper time, before the
    // final assert fails.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue(done.getAsBoolean());
  }

  /** The device's MediaStore: the pictures inserted, newest first. */
  public static class DevicePictures extends ContentProvider {
    /**
     * Kept in memory per instance, in insertion order.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override public Uri insert(Uri uri, ContentValues values) {
      rows.add(values);
      // Ids count from 1 in insertion order.
      return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(columns);
      // Sorts by DATE_ADDED, newest first, and fills only the requested columns; a column never
      // inserted yields null. Selection, arguments and sort order are ignored.
      rows.stream().sorted(Comparator.comparing((ContentValues v) -> v.getAsLong(MediaStore.Images.Media.DATE_ADDED)).reversed())
          .forEach(v -> cursor.addRow(Arrays.stream(columns).map(v::get).toArray()));
      return cursor;
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }
}
