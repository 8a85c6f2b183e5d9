/*
 * Runs the chat input bar at the bottom of a room screen. It switches between a compact row of
 * buttons (request, profile, chat, gift) and an expanded text box with an emotion panel. Sent text
 * is split into text and face elements and goes either to the room conversation or, when an
 * "@name" target is set, to the default private conversation; timing rules can refuse or delay a
 * send. The request button sends seat requests through a lazily obtained SeatRequestApi and plays
 * a fly or pop animation on success. Lifecycle order matters: onAttach needs a Host, onCreate
 * reads the room id, onCreateView binds views, and onActivityCreated wires every listener to them.
 */
package com.tencent.od.app.fragment.emotion;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMTextElem;
import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.GiftCountInputListener;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.customview.CircleIndicator;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.dialog.TipController;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.fragment.chat.ChatMessageList;
import com.tencent.od.app.fragment.chat.PrivateChatChooseActivity;
import com.tencent.od.app.fragment.emotion.animation.EmotionFlyAnimator;
import com.tencent.od.app.fragment.emotion.animation.EmotionPopAnimator;
import com.tencent.od.app.fragment.emotion.animation.EmotionTextView;
import com.tencent.od.app.fragment.gift.GiftErrorReporter;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.gift.ProgressState;
import com.tencent.od.app.gift.RequestCallbacks;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.app.gift.SeatRequestApi;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.conversation.PrivateChatConversationImpl;
import com.tencent.od.debug.ODViewPager;
import com.tencent.od.debug.VersionInfoActivity;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingUserManager;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.resources.FlavorConfig;
import com.tencent.resources.ResourceIds.Dimen;
import com.tencent.resources.ResourceIds.Drawable2;
import com.tencent.resources.ResourceIds.Id;
import com.tencent.resources.ResourceIds.Layout;
import com.tencent.resources.ResourceIds.Str;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Final fragment created through newInstance. The attaching context must implement Host, or
 * onAttach throws.
 */
public final class InputBarFragment extends Fragment {
   private final String logTag = "ODInputBarFragment";
   /**
    * Set in onAttach and cleared in onDetach. Every use in this class checks it for null first, so
    * callbacks that arrive while detached skip the host notifications.
    */
   private Host host;
   /**
    * Same lifetime as host. It is used to start the private chat chooser and to show the profile
    * tip.
    */
   private Activity activity;
   private View rootView;
   private ChatMessageList chatListener;
   /**
    * Stays null until ensureVipRequester gets a SeatPresenter from the host and that presenter
    * returns a SeatRequestApi. Callers check for null and silently skip the request when none is
    * available.
    */
   private SeatRequestApi vipRequester;
   /**
    * Cleared when a fly or pop animation starts and set again by that animator's finish callback.
    * While it is false, taps on the request button do nothing, so a second request cannot start
    * mid-animation.
    */
   private boolean requestEnabled;
   /**
    * Bound to the main looper. Seat request results and the delayed keyboard runnables run here,
    * so they can touch views.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Only set when KernelFacade.findRoom finds the room in onCreate. onDestroy detaches
    * objectObserver only when it is non-null.
    */
   private DatingUserManager roomSession;
   private TipController tipPopup;
   private PrivateChatConversationImpl privateConversation;
   private ODConversation conversation;
   public EditText inputText;
   /**
    * Works as a pair with privateChatUserId, set by setAtTarget and cleared by clearAtTarget. A
    * null name or a zero id means no private target, and the message goes to the room
    * conversation.
    */
   public String atTargetName;
   public View emotionPanel;
   public RelativeLayout chatButtonLayout;
   public ImageView emotionButtonImage;
   private long roomId;
   private long privateChatUserId;
   /**
    * Obtained lazily from Host.getObserverRegistry. It is non-null only after ensureVipRequester
    * has run with a host attached, and only then is roomChangeListener registered on it.
    */
   private SeatPresenter observers;
   /**
    * When true, onResume shows the keyboard. It is set when typing '@' opens the chooser, and
    * onPause overwrites it with keepInputOpen.
    */
   private boolean inputOpenOnResume = false;
   private boolean keepInputOpen = false;
   /**
    * Wall-clock milliseconds of the last request-button tap. Despite its name, it drives only the
    * 200 ms debounce on requestButton.
    */
   private long lastSendClickTime = 0L;
   /**
    * System.nanoTime stamp compared against a 120 second window for private messages. In this
    * class it is assigned only in onCreate.
    */
   private long lastPrivateSendTime = 0L;
   /**
    * String user ids of people this fragment started a private chat with. Ids are added only after
    * a successful private send to someone with no earlier message in the private conversation.
    */
   private Set<String> sentPrivateUsers;
   private final int defaultDelay = 100;
   /**
    * Receives the results of all three seat requests. Both methods hand work to the main-thread
    * handler and then branch on the command number.
    */
   private final RequestCallbacks.SeatCallback vipReqCallback = new RequestCallbacks.SeatCallback() {
      @Override
      public final void onResult(final int cmd, final int errorCode, final String msg) {
         // The callback thread is not controlled here, so views, toasts and dialogs are touched
         // only inside this posted runnable.
         InputBarFragment.this.handler.post(new Runnable() {
            @Override
            public final void run() {
               ODLog.logDebug("ODInputBarFragment", String.format("Cmd %d received, errorCode is %d...", cmd, errorCode));
               // getActivity may return null if the fragment detached before the post ran. The
               // whole result is then dropped.
               Activity act = InputBarFragment.this.getActivity();
               if (act != null) {
                  switch(cmd) {
                  // The result of requestSeatInfo. On error code 0, the animation runs only when
                  // KernelFacade.isRoomManager now returns true for this room.
                  case 2005:
                     switch(errorCode) {
                     case 0:
                        if (KernelFacade.isRoomManager(InputBarFragment.this.roomId)) {
                           ODLog.logDebug("ODTest|VipReq", String.format("Vip req received, current is %d...", System.currentTimeMillis()));
                           FrameLayout contentLayout = (FrameLayout)act.findViewById(android.R.id.content);
                           // The label copies the request button's current text. It flies from the
                           // button's on-screen rect to the rect of the activity view Id.icon3,
                           // and its anchor is the request button.
                           EmotionFlyAnimator flyAnimator = new EmotionFlyAnimator(contentLayout, (new EmotionTextView(act)).withText(InputBarFragment.this.requestButton.getText()), InputBarFragment.this.getRequestButtonRect(), InputBarFragment.this.getIconRect());
                           flyAnimator.callback = InputBarFragment.this.quickVipCallback;
                           flyAnimator.view.anchorView = InputBarFragment.this.requestButton;
                           // Place the animated label over its start rect inside the content layout.
                           if (flyAnimator.container != null && flyAnimator.view != null && flyAnimator.bounds != null) {
                              flyAnimator.container.removeView(flyAnimator.view);
                              flyAnimator.toContainerCoords(flyAnimator.bounds);
                              FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(flyAnimator.bounds.right - flyAnimator.bounds.left, flyAnimator.bounds.bottom - flyAnimator.bounds.top);
                              params.setMargins(flyAnimator.bounds.left, flyAnimator.bounds.top, 0, 0);
                              // With TOP|LEFT gravity, the margins place the label at the
                              // start rect's local coordinates.
                              params.gravity = Gravity.TOP | Gravity.LEFT;
                              flyAnimator.container.addView(flyAnimator.view, params);
                              flyAnimator.view.setVisibility(View.VISIBLE);
                           }

                           // Step 0 starts the animation. requestEnabled stays false until
                           // quickVipCallback fires.
                           flyAnimator.runStep(0);
                           InputBarFragment.this.requestEnabled = false;
                        }
                        break;
                     // Known error codes get their own message: 30003 shows a toast, 30005 shows a
                     // dialog with a single dismiss button, and any other nonzero code shows a
                     // generic request-failure toast.
                     case 30003:
                        ToastHelper.createWithResId(act, Str.od_input_bar_request_already_waiting_vip).showCenter();
                        break;
                     case 30005:
                        CommonDialog.create(InputBarFragment.this.getString(Str.od_err_waiting_list_full), null, null, InputBarFragment.this.getString(Str.od_dialog_negative_i_know), new CommonDialog.OnButtonClickListener() {
                           @Override
                           public final void onClick(CommonDialog dialog) {
                              dialog.dismiss();
                           }
                        }).show(act);
                        break;
                     default:
                        ToastHelper.createWithResId(act, Str.od_input_bar_request_vip_err).showCenter();
                     }
                     break;
                  // The results of requestSeatUpdate and requestSeatStatus are handled the same
                  // way. The pop animation on success runs only if the user now has neither a room
                  // item nor the manager role.
                  case 2006:
                  case 2007:
                     switch(errorCode) {
                     case 0:
                        ODLog.logDebug("ODTest|VipReq", String.format("Quit vip or waiting req received, current is %d...", System.currentTimeMillis()));
                        if (!UserUtils.hasRoomItem(InputBarFragment.this.roomId) && !KernelFacade.isRoomManager(InputBarFragment.this.roomId)) {
                           FrameLayout contentLayout = (FrameLayout)act.findViewById(android.R.id.content);
                           // Same start and end rects as the fly animation, but it is driven by
                           // EmotionPopAnimator. quitVipCallback re-enables the button when it
                           // ends.
                           EmotionPopAnimator popAnimator = new EmotionPopAnimator(contentLayout, (new EmotionTextView(act)).withText(InputBarFragment.this.requestButton.getText()), InputBarFragment.this.getRequestButtonRect(), InputBarFragment.this.getIconRect());
                           popAnimator.callback = InputBarFragment.this.quitVipCallback;
                           if (popAnimator.container != null && popAnimator.view != null && popAnimator.bounds != null) {
                              popAnimator.container.removeView(popAnimator.view);
                              // Convert the start rect from screen coordinates to the container's.
                              Rect startRect = popAnimator.bounds;
                              if (startRect != null && popAnimator.container != null) {
                                 Rect containerRect = new Rect();
                                 popAnimator.container.getGlobalVisibleRect(containerRect);
                                 startRect.top -= containerRect.top;
                                 startRect.bottom -= containerRect.top;
                                 startRect.left -= containerRect.left;
                                 startRect.right -= containerRect.left;
                              }

                              // Width and height come from the start rect after it has been
                              // shifted into container coordinates, so the label covers the button
                              // where it appears on screen.
                              FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(popAnimator.bounds.right - popAnimator.bounds.left, popAnimator.bounds.bottom - popAnimator.bounds.top);
                              params.setMargins(popAnimator.bounds.left, popAnimator.bounds.top, 0, 0);
                              params.gravity = Gravity.TOP | Gravity.LEFT;
                              popAnimator.container.addView(popAnimator.view, params);
                              popAnimator.view.setVisibility(View.VISIBLE);
                           }

                           popAnimator.runStep(0);
                           InputBarFragment.this.requestEnabled = false;
                        }
                        break;
                     default:
                        ToastHelper.createWithResId(act, Str.od_input_bar_request_quit_vip_err).showCenter();
                     }
                     break;
                  }
               }

            }
         });
      }

      @Override
      public final void onTimeout(final int cmd) {
         InputBarFragment.this.handler.post(new Runnable() {
            @Override
            public final void run() {
               ODLog.logDebug("ODInputBarFragment", String.format("Cmd %d timeout...", cmd));
               Activity act = InputBarFragment.this.getActivity();
               if (act != null) {
                  switch(cmd) {
                  case 2005:
                     ToastHelper.createWithResId(act, Str.od_input_bar_request_vip_err).showCenter();
                     break;
                  case 2006:
                  case 2007:
                     ToastHelper.createWithResId(act, Str.od_input_bar_request_quit_vip_err).showCenter();
                  }
               }

            }
         });
      }
   };
   /**
    * Registered on the SeatPresenter by ensureVipRequester and removed in onDestroy. Only seat
    * changes matter, and they refresh the request button text.
    */
   private final SeatPresenter.PresenterListener roomChangeListener = new SeatPresenter.PresenterListener() {
      @Override
      public final void onProgressChanged(int currentSeatId, ProgressState progressState) {
      }

      @Override
      public final void onSeatChanged(Seat previous, Seat current) {
         InputBarFragment.this.updateRequestButton();
      }
   };
   /**
    * Added to the room's user manager in onCreate. Any change in readiness refreshes the request
    * button text.
    */
   private final DatingUserManager.UserObserver objectObserver = new DatingUserManager.UserObserver() {
      @Override
      public final void onReadyChanged(boolean ready) {
         InputBarFragment.this.updateRequestButton();
      }
   };
   /**
    * Runs when the fly animation ends and re-opens the request button to taps.
    */
   private final EmotionFlyAnimator.FlyFinishedCallback quickVipCallback = new EmotionFlyAnimator.FlyFinishedCallback() {
      @Override
      public final void onFinished() {
         InputBarFragment.this.requestEnabled = true;
      }
   };
   /**
    * Same role as quickVipCallback, for the pop animation.
    */
   private final EmotionPopAnimator.PopFinishedCallback quitVipCallback = new EmotionPopAnimator.PopFinishedCallback() {
      @Override
      public final void onFinished() {
         InputBarFragment.this.requestEnabled = true;
      }
   };
   private RelativeLayout emotionButton;
   private RelativeLayout profileButton;
   private ImageView thumbImage;
   // Collapses the input box when the keyboard closes while the emotion panel is hidden.
   private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
      // Both rects persist across layout passes, so each call compares this pass's visible rect
      // with the previous one.
      private Rect previousRect = new Rect();
      private Rect currentRect = new Rect();

      @Override
      public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
         this.previousRect.set(this.currentRect);
         v.getGlobalVisibleRect(this.currentRect);
         ODLog.logDebug("inputTest", this.currentRect.toString());
         // All three conditions must hold: the visible bottom grew by more than 50 pixels, it now
         // equals BootStats.unusedIndex, and the emotion panel is GONE. For example, a bottom that
         // moves from 1100 to 1920 passes when BootStats.unusedIndex is 1920.
         if (this.currentRect.bottom - this.previousRect.bottom > 50 && this.currentRect.bottom == BootStats.unusedIndex && InputBarFragment.this.emotionPanel.getVisibility() == View.GONE) {
            ODLog.logDebug("inputTest", "emotion panel not show and soft keyboard not show, so hide input box");
            if (InputBarFragment.this.inputBar.getVisibility() == View.VISIBLE) {
               InputBarFragment.this.setCompactMode(true);
            }
         }

      }
   };
   private boolean giftInputActive = false;
   private final TextWatcher inputWatcher = new TextWatcher() {
      private int maxLength = 20;
      private EmotionMap emotionMap = ODServices.getPlugin(EmotionMap.class);
      private String pendingEmotion;
      private boolean mentionCompleted = false;
      private int mentionStart = 0;

      // The limit grows by the mention prefix while a target is set. For example, with target
      // "Ann" the prefix "@Ann " is 5 characters, so the limit is 20 + 5 = 25.
      private int limit() {
         return InputBarFragment.this.atTargetName != null ? this.maxLength + ("@" + InputBarFragment.this.atTargetName + " ").length() : this.maxLength;
      }

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
         // This matches a single-character deletion (count 1, after 0) of ']'.
         // EmotionMap.findTrailingBracket runs on the text before the deletion, and any tag it
         // finds is kept for afterTextChanged.
         if (after == 0 && count == 1 && s.charAt(start) == ']') {
            String emotion = EmotionMap.findTrailingBracket(s.toString());
            if (emotion != null) {
               this.pendingEmotion = emotion;
            }
         }

         // This matches deletion of the space that directly follows "@name". mentionStart points
         // at the '@'. For example, in "@Ann hi" deleting index 4 gives 4 - 3 - 1 = 0.
         if (InputBarFragment.this.atTargetName != null && after == 0 && count == 1 && s.charAt(start) == ' ' && s.subSequence(0, start).toString().endsWith("@" + InputBarFragment.this.atTargetName)) {
            this.mentionCompleted = true;
            this.mentionStart = start - InputBarFragment.this.atTargetName.length() - 1;
         }

      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
         // Every text change tells the host that input is showing, including changes made by code
         // such as setText.
         if (InputBarFragment.this.host != null) {
            InputBarFragment.this.host.onInputShown();
         }

         // Only a lone '@' typed into empty text matches. The chooser starts with this room's id
         // through the activity's startActivityForResult, so the result is delivered to the
         // activity.
         if (start == 0 && before == 0 && count == 1 && s.charAt(0) == '@' && InputBarFragment.this.activity != null) {
            InputBarFragment.this.inputOpenOnResume = true;
            Intent intent = new Intent(InputBarFragment.this.activity, PrivateChatChooseActivity.class);
            intent.putExtra("ROOM_ID", InputBarFragment.this.roomId);
            if (InputBarFragment.this.host != null) {
               InputBarFragment.this.host.onInputHidden();
            }

            InputBarFragment.this.activity.startActivityForResult(intent, 61153);
         }

         // Typing this exact text recolors the send button to mark that a send will open
         // VersionInfoActivity instead of sending. Any other text restores the normal background.
         if (s.toString().equals("show#version#info")) {
            InputBarFragment.this.sendButton.setBackgroundColor(-16711936);
         } else {
            InputBarFragment.this.sendButton.setBackgroundResource(Drawable2.input_bar_send_btn_bg);
         }

      }

      @Override
      public final void afterTextChanged(Editable s) {
         // Removes the remaining length - 1 characters of the pending tag from the end of the
         // text. For example, a 4-character tag "[ab]" loses its ']' to the keystroke and then 3
         // more characters here, so nothing of the tag is left.
         if (this.pendingEmotion != null) {
            int length = this.pendingEmotion.length();
            this.pendingEmotion = null;
            s.delete(s.length() - (length - 1), s.length());
         }

         // An emotion tag counts as one character; trim to the limit without cutting a tag in half.
         if (s.length() > this.limit()) {
            // Raw length is an upper bound on visible length, so the cheaper check above skips
            // this scan when the text is short.
            int visible = visibleLength(s.toString());
            if (visible > this.limit()) {
               // Each pass either trims plain characters from the end and stops, or drops the last
               // tag together with everything after it, then measures again.
               do {
                  int excess = visible - this.limit();
                  Matcher matcher = EmotionMap.matcher(s.toString());
                  int lastEmotionLength = 0;
                  int lastEmotionEnd = 0;

                  // Only the last match survives the loop. lastEmotionEnd stays 0 when there is no
                  // tag, so the whole text counts as the tail.
                  while(matcher.find()) {
                     lastEmotionEnd = matcher.end();
                     lastEmotionLength = matcher.group().length();
                  }

                  CharSequence tail = s.subSequence(lastEmotionEnd, s.length());
                  // If the text after the last tag can absorb the excess, that many characters
                  // come off the end. For example, with limit 20, visible 23 and a 5-character
                  // tail, 3 characters are deleted.
                  if (tail.length() >= excess) {
                     s.delete(s.length() - excess, s.length());
                     break;
                  }

                  // Deletes the tail first, so the last tag is now at the end, and then deletes
                  // that tag by its length.
                  s.delete(lastEmotionEnd, s.length());
                  s.delete(s.length() - lastEmotionLength, s.length());
                  visible = visibleLength(s.toString());
               } while(visible > this.limit());
            }
         }

         // The flag is consumed here. The range runs from the '@' through the name and is clamped
         // to the current length, in case the text is already shorter.
         if (this.mentionCompleted && InputBarFragment.this.atTargetName != null) {
            this.mentionCompleted = false;
            int endIdx = this.mentionStart + InputBarFragment.this.atTargetName.length() + 1;
            if (endIdx > s.length()) {
               endIdx = s.length();
            }

            s.delete(this.mentionStart, endIdx);
            // Deleting the mention also drops the private target, so the next send goes to the
            // room.
            InputBarFragment.this.clearAtTarget();
         }

      }

      // Counts each emotion match as one character. For example, "ab[xy]" is 6 characters with a
      // 4-character tag, giving 6 + (1 - 4) = 3.
      private int visibleLength(String input) {
         Matcher matcher = EmotionMap.matcher(input);
         int visible = input.length();

         while(matcher.find()) {
            visible += 1 - matcher.group().length();
         }

         return visible;
      }
   };
   /**
    * Result of loadUser for the logged-in uid. On code 0 it may show the incomplete-profile tip,
    * and it always reloads the avatar. Other codes do nothing.
    */
   private final UserManager.UserCallback userChangeListener = new UserManager.UserCallback() {
      @Override
      public final void onUserResult(int resultCode, IODUser user) {
         if (resultCode == 0) {
            if (user != null && InputBarFragment.this.activity != null && !user.isProfileComplete()) {
               // A new tip is built only outside the Hy flavors. Otherwise tipPopup keeps its
               // earlier value, which may be null, and then no tip is shown.
               if (!FlavorConfig.isHyBuild && !FlavorConfig.isHyRegion) {
                  Activity tipActivity = InputBarFragment.this.activity;
                  int textResId = Str.od_user_info_uncompleted;
                  TipController newTip = new TipController(tipActivity);
                  if (newTip.contextRef != null) {
                     Context context = newTip.contextRef.get();
                     if (context != null) {
                        newTip.text = context.getResources().getString(textResId);
                     }
                  }

                  InputBarFragment.this.tipPopup = newTip;
               }

               // The left margin and the bottom margin both come from dimension resources.
               int leftMargin = InputBarFragment.this.activity.getResources().getDimensionPixelSize(Dimen.od_common_tip_margin_left);
               if (InputBarFragment.this.tipPopup != null) {
                  final TipController tip = InputBarFragment.this.tipPopup;
                  int bottomMargin = InputBarFragment.this.activity.getResources().getDimensionPixelSize(Dimen.od_activity_room_bottom_content_height);
                  if (tip.contextRef != null) {
                     Context context = tip.contextRef.get();
                     FrameLayout contentLayout = TipController.getContentLayout(context);
                     // The showing flag stops the same tip from being added to the content layout
                     // twice. It needs a live context and a content layout.
                     if (contentLayout != null && !tip.showing) {
                        tip.showing = true;
                        // The tip view is created once and then reused.
                        if (tip.tipView == null) {
                           tip.tipView = new TipController.TipView(context);
                        }

                        TipController.TipView tipView = tip.tipView;
                        String text = tip.text;
                        if (tipView.textView != null) {
                           tipView.textView.setText(text);
                        }

                        // Without a custom cancel listener, tapping cancel dismisses the tip.
                        if (tip.cancelListener == null) {
                           tip.tipView.setOnCancelListener(new View.OnClickListener() {
                              @Override
                              public final void onClick(View view) {
                                 tip.dismiss();
                              }
                           });
                        } else {
                           tip.tipView.setOnCancelListener(tip.cancelListener);
                        }

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // With BOTTOM|START gravity, the tip sits above the bottom bar by the
                        // room bottom-content height.
                        params.gravity = Gravity.BOTTOM | Gravity.START;
                        params.setMargins(leftMargin, 0, 0, bottomMargin);
                        contentLayout.addView(tip.tipView, params);
                        tip.tipView.bringToFront();
                     }
                  }
               }
            }

            // Runs for any successful result, whether or not the tip was shown.
            InputBarFragment.this.loadUserAvatar();
         }

      }
   };
   private View inputBar;
   private RelativeLayout inputLayout;
   private RelativeLayout inputBarLayout;
   private Button requestButton;
   private RelativeLayout giftButton;
   private TextView sendButton;
   private int bottomContentHeight;
   /**
    * Tracks whether the gift-count input is active. Registered with priority 1 in onCreate and
    * unregistered in onDestroy.
    */
   private final GiftCountInputListener giftInputListener = new GiftCountInputListener() {
      @Override
      protected final void onShowInputBar() {
         super.onShowInputBar();
         InputBarFragment.this.giftInputActive = true;
      }

      @Override
      protected final void onInputFinish(String gold) {
         super.onInputFinish(gold);
         InputBarFragment.this.giftInputActive = false;
      }
   };

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestEnabled = true;
      this.keepInputOpen = false;
      this.inputOpenOnResume = false;
      // Neither bundle is null-checked. A fragment created without arguments and without saved
      // state fails here.
      Bundle args = savedInstanceState == null ? this.getArguments() : savedInstanceState;
      this.roomId = args.getLong("ARG_ROOM_ID");
      OdRoom odRoom = KernelFacade.findRoom(this.roomId);
      if (odRoom != null) {
         this.roomSession = odRoom.getUserManager();
         // Registered only when the room exists. onDestroy removes it under the same condition.
         this.roomSession.getObManager().addObserver(this.objectObserver);
         this.chatListener = odRoom.getChatInfo();
      }

      ODServices.registerEventWithPriority(GiftCountInputEvent.eventName, 1, this.giftInputListener);
      // Starts the 120 second private-message window at creation time.
      this.lastPrivateSendTime = System.nanoTime();
      this.sentPrivateUsers = new HashSet<>();
      // Read into a field here. This class does not use it again.
      this.bottomContentHeight = this.getResources().getDimensionPixelOffset(Dimen.od_activity_room_bottom_content_height);
      // Asks the gift manager plugin to load its gift list as soon as the fragment is created.
      ODServices.getPlugin(ODGiftManager.class).getGifts(true);
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putLong("ARG_ROOM_ID", this.roomId);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view;
      if (!FlavorConfig.isHyBuild && !FlavorConfig.isHyRegion) {
         view = inflater.inflate(Layout.od_fragment_input_bar, container, false);
      } else {
         view = inflater.inflate(Layout.od_fragment_input_bar_for_hy, container, false);
      }

      this.inputBar = view.findViewById(Id.input_bar);
      this.requestButton = (Button)view.findViewById(Id.request_button);
      this.chatButtonLayout = (RelativeLayout)view.findViewById(Id.chat_button);
      this.sendButton = (TextView)view.findViewById(Id.send_button);
      this.inputText = (EditText)view.findViewById(Id.input_text);
      this.giftButton = (RelativeLayout)view.findViewById(Id.gift_button);
      this.inputLayout = (RelativeLayout)view.findViewById(Id.input_layout);
      this.inputBarLayout = (RelativeLayout)view.findViewById(Id.input_bar_layout);
      this.emotionButton = (RelativeLayout)view.findViewById(Id.emotion_button);
      this.emotionButtonImage = (ImageView)view.findViewById(Id.emotion_button_image_view);
      this.emotionPanel = view.findViewById(Id.emotion_panel);
      this.profileButton = (RelativeLayout)view.findViewById(Id.profile);
      this.thumbImage = (ImageView)view.findViewById(Id.thumb_image);
      this.rootView = view;
      // Removed again in onDestroyView, so the listener does not outlive this view.
      this.rootView.addOnLayoutChangeListener(this.layoutChangeListener);
      return view;
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.emotionPanel.setVisibility(View.GONE);
      ODViewPager pager = (ODViewPager)this.emotionPanel.findViewById(Id.pager);
      // The pager adapter gets the EditText, so the emotion panel can write tags straight into the
      // input.
      pager.setAdapter(new EmotionPagerAdapter(pager.getContext(), this.inputText));
      CircleIndicator indicator = (CircleIndicator)this.emotionPanel.findViewById(Id.emotion_panel_indicator);
      indicator.setViewPager(pager);
      this.lastSendClickTime = 0L;
      this.updateRequestButton();
      this.inputText.setFocusable(true);
      this.inputText.addTextChangedListener(this.inputWatcher);
      // Tapping the text box closes the emotion panel, so the keyboard takes its place.
      this.inputText.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            if (InputBarFragment.this.host != null) {
               InputBarFragment.this.host.onInputShown();
            }

            InputBarFragment.this.hideEmotionPanel();
         }
      });
      // In this order: debounce, then skip while an animation runs, then choose between a new
      // request and a leave confirmation by the current role.
      this.requestButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            long nowMillis = System.currentTimeMillis();
            // Each tap updates the timestamp, even when it is ignored. Taps at 0, 150 and 300 ms
            // run only the first, because each later tap falls within 200 ms of the one before it.
            if (nowMillis - InputBarFragment.this.lastSendClickTime <= 200L) {
               InputBarFragment.this.lastSendClickTime = nowMillis;
            } else {
               InputBarFragment.this.lastSendClickTime = nowMillis;
               if (InputBarFragment.this.requestEnabled) {
                  // A user with neither a room item nor the manager role sends a new request.
                  // Everyone else first sees a confirmation dialog.
                  if (!UserUtils.hasRoomItem(InputBarFragment.this.roomId) && !KernelFacade.isRoomManager(InputBarFragment.this.roomId)) {
                     InputBarFragment.this.ensureVipRequester();
                     if (InputBarFragment.this.vipRequester != null) {
                        ODLog.logDebug("ODTest|VipReq", String.format("Vip req sent, current is %d...", System.currentTimeMillis()));
                        InputBarFragment.this.vipRequester.requestSeatInfo(InputBarFragment.this.vipReqCallback);
                     }
                  } else {
                     CommonDialog.create(InputBarFragment.this.getString(Str.od_notice_leave_vip), InputBarFragment.this.getString(Str.od_dialog_positive_confirm), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public final void onClick(CommonDialog dialog) {
                           // The role is checked again when confirm is tapped, because it may have
                           // changed while the dialog was open. A room item sends
                           // requestSeatUpdate, and the manager role sends requestSeatStatus.
                           if (UserUtils.hasRoomItem(InputBarFragment.this.roomId)) {
                              InputBarFragment.this.ensureVipRequester();
                              if (InputBarFragment.this.vipRequester != null) {
                                 ODLog.logDebug("ODTest|VipReq", String.format("Quit vip req sent, current is %d...", System.currentTimeMillis()));
                                 InputBarFragment.this.vipRequester.requestSeatUpdate(InputBarFragment.this.vipReqCallback);
                              }
                           } else if (KernelFacade.isRoomManager(InputBarFragment.this.roomId)) {
                              InputBarFragment.this.ensureVipRequester();
                              if (InputBarFragment.this.vipRequester != null) {
                                 ODLog.logDebug("ODTest|VipReq", String.format("Quit waiting req sent, current is %d...", System.currentTimeMillis()));
                                 InputBarFragment.this.vipRequester.requestSeatStatus(InputBarFragment.this.vipReqCallback);
                              }
                           }

                           dialog.dismiss();
                        }
                     }, InputBarFragment.this.getString(Str.od_dialog_negative_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public final void onClick(CommonDialog dialog) {
                           dialog.dismiss();
                        }
                     }).show(InputBarFragment.this.getActivity());
                  }
               }

            }
         }
      });
      // The 200 ms delay happens before the keyboard shows and the bar expands. Both calls run on
      // the main handler.
      this.chatButtonLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            InputBarFragment.this.handler.postDelayed(new Runnable() {
               @Override
               public final void run() {
                  InputBarFragment.this.showKeyboard();
                  InputBarFragment.this.setCompactMode(false);
               }
            }, 200L);
         }
      });
      // The host is notified first. The gift dialog opens only for a positive room id; otherwise
      // an error is logged.
      this.giftButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            if (InputBarFragment.this.host != null) {
               InputBarFragment.this.host.onGiftClick();
            }

            long roomId = InputBarFragment.this.roomId;
            if (roomId > 0L) {
               GiftErrorReporter.newInstance(roomId).show(InputBarFragment.this.getFragmentManager(), "ODGiftDialog");
            } else {
               ODLog.logError("ODInputBarFragment", "can not open gift view because of invalid room id = " + roomId);
            }

         }
      });
      // The room conversation takes plain sends. The default conversation is cast to
      // PrivateChatConversationImpl and takes private sends.
      this.conversation = ODConversation.getConversation(this.roomId);
      this.privateConversation = (PrivateChatConversationImpl)ODConversation.getDefault();
      final UserInfo loginUserInfo = KernelFacade.getLoginUserInfo();
      // Rate-limit state lives in this listener's fields, so it lasts as long as this listener but
      // is reset when the view is rebuilt. Only penaltyTime is persisted.
      this.sendButton.setOnClickListener(new View.OnClickListener() {
         // Send times in nanoseconds, newest to oldest: lastSendTime, prevSendTime,
         // earlierSendTime.
         long lastSendTime;
         long prevSendTime;
         long earlierSendTime;
         // Long.MIN_VALUE means the stored preference has not been read yet. It is read on the
         // first non-empty send.
         long penaltyStartTime = Long.MIN_VALUE;
         boolean penalized = false;
         boolean privateChat = false;

         @Override
         public final void onClick(View view) {
            // This debug text opens VersionInfoActivity and leaves the input unchanged.
            if (InputBarFragment.this.inputText.getText().toString().equals("show#version#info")) {
               Intent intent = new Intent(InputBarFragment.this.getActivity(), VersionInfoActivity.class);
               InputBarFragment.this.getActivity().startActivity(intent);
            } else {
               InputBarFragment.this.sendButton.setTextColor(-1);
               Editable editableMessage = InputBarFragment.this.inputText.getText();
               // A send counts as private only when a target id and name are set and the text
               // still contains "@name". Otherwise the target is cleared and the message goes to
               // the room.
               this.privateChat = InputBarFragment.this.privateChatUserId != 0L && InputBarFragment.this.atTargetName != null;
               CharSequence sendText = editableMessage.toString();
               if (!sendText.toString().contains("@" + InputBarFragment.this.atTargetName)) {
                  this.privateChat = false;
                  InputBarFragment.this.privateChatUserId = 0L;
                  InputBarFragment.this.atTargetName = null;
               }

               if (!TextUtils.isEmpty(sendText)) {
                  // Text made only of whitespace is not sent, and it stays in the box.
                  String message = sendText.toString().trim();
                  if (!TextUtils.isEmpty(message)) {
                     // Three sends within 5 seconds start a 30 second cool-down kept in the preferences.
                     if (this.penaltyStartTime == Long.MIN_VALUE) {
                        SharedPreferences preferences = InputBarFragment.this.getActivity().getPreferences(0);
                        this.penaltyStartTime = preferences.getLong("penaltyTime", 0L);
                        if (this.penaltyStartTime != 0L) {
                           this.penalized = true;
                           long nowBeginTimeNano = System.nanoTime();
                           // If the stored stamp is ahead of the current nanoTime reading, the
                           // cool-down restarts from now instead of using a negative elapsed time.
                           if (nowBeginTimeNano - this.penaltyStartTime < 0L) {
                              this.penaltyStartTime = nowBeginTimeNano;
                           }
                        }
                     }

                     long nowTimeNano;
                     // While penalized, the send is refused and the remaining time is posted to
                     // the chat list. For example, 12.4 s elapsed leaves 17.6 s, which rounds up
                     // to 18. After 30 s the flag clears.
                     if (this.penalized) {
                        nowTimeNano = System.nanoTime() - this.penaltyStartTime;
                        if (nowTimeNano < 30000000000L) {
                           int leftTime = (int)Math.ceil((double)(30000000000L - nowTimeNano) / 1.0E9D);
                           String waitText = InputBarFragment.this.getString(Str.od_err_send_message_too_fast, leftTime);
                           if (InputBarFragment.this.chatListener != null) {
                              InputBarFragment.this.chatListener.addTextMessage(waitText);
                           }

                           return;
                        }

                        this.penalized = false;
                     }

                     nowTimeNano = System.nanoTime();
                     // Private sends within 120 s of lastPrivateSendTime are refused. For example,
                     // 45.2 s elapsed leaves 74.8 s, which is reported as 75.
                     if (this.privateChat && nowTimeNano - InputBarFragment.this.lastPrivateSendTime < 120000000000L) {
                        int leftTime = (int)Math.ceil((double)(120000000000L - (nowTimeNano - InputBarFragment.this.lastPrivateSendTime)) / 1.0E9D);
                        String waitText = InputBarFragment.this.getString(Str.od_err_send_message_private_chat_should_wait, leftTime);
                        if (InputBarFragment.this.chatListener != null) {
                           InputBarFragment.this.chatListener.addTextMessage(waitText);
                        }
                     } else if (this.privateChat && !InputBarFragment.this.sentPrivateUsers.contains(String.valueOf(InputBarFragment.this.privateChatUserId)) && !InputBarFragment.this.privateConversation.hasSender(String.valueOf(InputBarFragment.this.privateChatUserId)) && InputBarFragment.this.sentPrivateUsers.size() == 3) {
                        if (InputBarFragment.this.chatListener != null) {
                           String limitText = "每次进入房间不可主动与超过3个人发起私聊";
                           InputBarFragment.this.chatListener.addTextMessage(limitText);
                        }
                     } else {
                        nowTimeNano = System.nanoTime();
                        // Compares against the send before the last one, so this is the third send
                        // within 5 s. Sends at 0, 2 and 4.5 s set penalized on the third. The
                        // penalty itself starts only when that send succeeds.
                        if (nowTimeNano - this.prevSendTime < 5000000000L) {
                           this.penalized = true;
                        }

                        this.earlierSendTime = this.prevSendTime;
                        this.prevSendTime = this.lastSendTime;
                        this.lastSendTime = nowTimeNano;
                        List<TIMElem> elems = new ArrayList<>();
                        EmotionMap emotionMap = ODServices.getPlugin(EmotionMap.class);
                        // Splits the trimmed message around each tag that EmotionMap knows. For
                        // "hi[a]yo" with a known [a], the result is a text "hi", a face, and a
                        // text "yo". Unknown tags stay inside the text.
                        Matcher matcher = EmotionMap.matcher(message);
                        int prevEnd = 0;

                        while(matcher.find()) {
                           String emotionText = matcher.group();

                           boolean valid;
                           // The escaped name is the tag without its first and last characters. It
                           // must be a key in nameToId to become a face.
                           if (emotionText != null && emotionText.length() >= 2) {
                              String escapedName = emotionText.substring(1, emotionText.length() - 1);
                              valid = emotionMap.nameToId.containsKey(escapedName);
                           } else {
                              valid = false;
                           }

                           if (valid) {
                              // Text between the previous tag and this one is added only when it
                              // is non-empty. prevEnd moves only past valid tags.
                              if (matcher.start() > prevEnd) {
                                 TIMTextElem textElem = new TIMTextElem();
                                 textElem.setText(message.substring(prevEnd, matcher.start()));
                                 elems.add(textElem);
                              }

                              TIMFaceElem faceElem = new TIMFaceElem();
                              String escapedName = emotionText.substring(1, emotionText.length() - 1);
                              Integer index = emotionMap.nameToId.get(escapedName);
                              if (index == null) {
                                 throw new IllegalStateException(emotionText + "\u5728\u8868\u60c5\u8868Emotion.emotionMap\u4e2d\u627e\u4e0d\u5230.\u8bf7\u5728\u4f7f\u7528\u672c\u65b9\u6cd5\u524d\u5148\u7528isEscapedNameLegal\u65b9\u6cd5\u5224\u65ad\u8868\u60c5\u662f\u5426\u5408\u6cd5.");
                              }

                              faceElem.setIndex(index);
                              elems.add(faceElem);
                              prevEnd = matcher.end();
                           }
                        }

                        // Adds any trailing text, including the whole message when it has no valid
                        // tag.
                        if (prevEnd < message.length()) {
                           TIMTextElem textElem = new TIMTextElem();
                           textElem.setText(message.substring(prevEnd));
                           elems.add(textElem);
                        }

                        // The private message carries the target name in content and the target id
                        // as a string in title. The success callback reads title back as the
                        // target id.
                        if (this.privateChat) {
                           long targetUserId = InputBarFragment.this.privateChatUserId;
                           String targetName = InputBarFragment.this.atTargetName;
                           final ODChatMessage newMessage = new ODChatMessage();
                           newMessage.buildMessage();

                           for (TIMElem elem : elems) {
                              newMessage.addElement(elem);
                           }

                           newMessage.content = targetName;
                           newMessage.title = Long.toString(targetUserId);
                           // The first three characters plus an ellipsis are used in the
                           // forbidden-message text. For example, "hello" becomes "hel…".
                           final String shortText = message.length() > 3 ? message.substring(0, 3) + "…" : message;
                           ODLog.logDebug("ODTest|IM", String.format("IM message sent, sender is %s, message is %s and current is %d...", loginUserInfo == null ? "" : loginUserInfo.getNickname(), message, System.currentTimeMillis()));
                           InputBarFragment.this.privateConversation.sendMessage(newMessage, new ODConversation.ConversationErrorCallback() {
                              @Override
                              public final void onError(int code) {
                                 // The callback can arrive after detach. It is ignored then,
                                 // because preferences and strings need the activity.
                                 if (InputBarFragment.this.getActivity() == null) {
                                    return;
                                 }
                                 switch(code) {
                                 // Code 0: a penalized send stores a new penalty start and posts a
                                 // 30 s notice, and an unpenalized send clears any stored penalty.
                                 // In this branch the target is recorded as contacted only if the
                                 // conversation has no sender with that id.
                                 case 0:
                                    if (!penalized) {
                                       InputBarFragment.this.getActivity().getPreferences(0).edit().remove("penaltyTime").apply();
                                    } else {
                                       String penaltyMessage = InputBarFragment.this.getString(Str.od_err_send_message_too_fast, 30);
                                       if (InputBarFragment.this.chatListener != null) {
                                          InputBarFragment.this.chatListener.addTextMessage(penaltyMessage);
                                       }

                                       penaltyStartTime = System.nanoTime();
                                       InputBarFragment.this.getActivity().getPreferences(0).edit().putLong("penaltyTime", penaltyStartTime).apply();
                                    }

                                    String senderId = newMessage.title;
                                    if (!InputBarFragment.this.privateConversation.hasSender(senderId) && !InputBarFragment.this.sentPrivateUsers.contains(senderId)) {
                                       InputBarFragment.this.sentPrivateUsers.add(senderId);
                                    }
                                    break;
                                 case 10017:
                                    String forbiddenText = InputBarFragment.this.getString(Str.od_err_forbidden, shortText);
                                    if (InputBarFragment.this.chatListener != null) {
                                       InputBarFragment.this.chatListener.addTextMessage(forbiddenText);
                                    }
                                    break;
                                 // Any other code clears penalized, so a failed send does not
                                 // start a cool-down.
                                 default:
                                    penalized = false;
                                 }

                              }
                           });
                           // The target is cleared right after sending, before the result arrives.
                           // The next send goes to the room unless a new target is set.
                           InputBarFragment.this.clearAtTarget();
                        } else {
                           ODChatMessage newMessage = new ODChatMessage();
                           newMessage.buildMessage();

                           for (TIMElem elem : elems) {
                              newMessage.addElement(elem);
                           }

                           final String shortText = message.length() > 3 ? message.substring(0, 3) + "…" : message;
                           ODLog.logDebug("ODTest|IM", String.format("IM message sent, sender is %s, message is %s and current is %d...", loginUserInfo == null ? "" : loginUserInfo.getNickname(), message, System.currentTimeMillis()));
                           // Same result handling as the private path, except that no user is
                           // recorded.
                           InputBarFragment.this.conversation.sendMessage(newMessage, new ODConversation.ConversationErrorCallback() {
                              @Override
                              public final void onError(int code) {
                                 if (InputBarFragment.this.getActivity() != null) {
                                    switch(code) {
                                    case 0:
                                       if (!penalized) {
                                          InputBarFragment.this.getActivity().getPreferences(0).edit().remove("penaltyTime").apply();
                                       } else {
                                          String penaltyMessage = InputBarFragment.this.getString(Str.od_err_send_message_too_fast, 30);
                                          if (InputBarFragment.this.chatListener != null) {
                                             InputBarFragment.this.chatListener.addTextMessage(penaltyMessage);
                                          }

                                          penaltyStartTime = System.nanoTime();
                                          InputBarFragment.this.getActivity().getPreferences(0).edit().putLong("penaltyTime", penaltyStartTime).apply();
                                       }
                                       break;
                                    case 10017:
                                       String forbiddenText = InputBarFragment.this.getString(Str.od_err_forbidden, shortText);
                                       if (InputBarFragment.this.chatListener != null) {
                                          InputBarFragment.this.chatListener.addTextMessage(forbiddenText);
                                       }
                                       break;
                                    default:
                                       penalized = false;
                                    }

                                 }
                              }
                           });
                        }

                        // Runs only after a message was actually handed to a conversation. Refused
                        // sends keep their text.
                        InputBarFragment.this.inputText.setText("");
                     }
                  }
               }
            }

         }
      });
      // The bar starts compact, with the text box hidden and unfocusable.
      this.setCompactMode(true);
      ODGiftManager giftManager = ODServices.getPlugin(ODGiftManager.class);
      // Points the shared gift manager at this room and cancels and clears any timer it still
      // holds.
      giftManager.roomId = this.roomId;
      if (giftManager.timer != null) {
         giftManager.timer.cancel();
         giftManager.timer = null;
      }

      // Toggles between the panel and the keyboard. Closing the panel forces the keyboard open,
      // and opening it hides the keyboard and shows the keyboard icon.
      this.emotionButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            if (InputBarFragment.this.emotionPanel.getVisibility() == View.VISIBLE) {
               InputBarFragment.this.hideEmotionPanel();
               // The keyboard is toggled only when the window has a decor view.
               if (InputBarFragment.this.getActivity().getWindow().peekDecorView() != null) {
                  InputMethodManager inputMethodManager = (InputMethodManager)InputBarFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
               }
            } else {
               InputBarFragment.this.hideHostPanel();
               // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing while the keyboard hides
               // and the panel takes its place. hideEmotionPanel restores SOFT_INPUT_ADJUST_RESIZE.
               InputBarFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
               View view = InputBarFragment.this.getActivity().getWindow().peekDecorView();
               if (view != null) {
                  InputMethodManager inputMethodManager = (InputMethodManager)InputBarFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
               }

               InputBarFragment.this.emotionButtonImage.setImageResource(Drawable2.keyboard);
               InputBarFragment.this.emotionPanel.setVisibility(View.VISIBLE);
            }

         }
      });
      // Null in layouts without a profile view. It opens the logged-in user's profile with this
      // room id.
      if (this.profileButton != null) {
         this.profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               ProfileActivity.startWithRoom(InputBarFragment.this.getActivity(), ODCore.getUid(), InputBarFragment.this.roomId);
            }
         });
      }

      // Fetches the logged-in user. The result arrives in userChangeListener, which handles the
      // tip and the avatar.
      KernelFacade.getUserManager().loadUser(ODCore.getUid(), this.userChangeListener);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.getView().removeOnLayoutChangeListener(this.layoutChangeListener);
   }

   /**
    * Does nothing when the layout has no thumb view. The URL is built from the login user's avatar
    * at size 80.
    */
   private void loadUserAvatar() {
      if (this.thumbImage != null) {
         UserInfo loginUserInfo = KernelFacade.getLoginUserInfo();
         String mAvatarUrl = loginUserInfo != null ? loginUserInfo.getAvatarUrl() : null;
         String avatarUrl = UserUtils.buildThumbUrl(mAvatarUrl, "qtar_pic", 80);
         Drawable placeDrawable = UserUtils.getThumbForUser(this.getActivity(), loginUserInfo);
         // With no URL, only the placeholder is shown. Otherwise the placeholder is also used
         // while loading and on failure.
         if (TextUtils.isEmpty(avatarUrl)) {
            this.thumbImage.setImageDrawable(placeDrawable);
         } else {
            ImageLoaderHelper.displayImage(avatarUrl, this.thumbImage, placeDrawable, placeDrawable);
         }
      }

   }

   @Override
   public final void onResume() {
      super.onResume();
      // showKeyboard runs once now and again after 200 ms. The second call covers the case where
      // the first one comes before the window is ready to show the keyboard.
      if (this.inputOpenOnResume) {
         this.showKeyboard();
         this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
               InputBarFragment.this.showKeyboard();
            }
         }, 200L);
      }

      this.loadUserAvatar();
      IODUser user = KernelFacade.getLoginUserInfo();
      if (this.tipPopup != null && this.tipPopup.showing && user != null && user.isProfileComplete()) {
         this.tipPopup.dismiss();
      }

      // Replaces the input with a colored "@name " prefix and clicks the chat button, so the bar
      // expands 200 ms later with the cursor after the name.
      if (this.atTargetName != null && this.privateChatUserId != 0L) {
         SpannableStringBuilder msgBuilder = new SpannableStringBuilder();
         String name = "@" + this.atTargetName + " ";
         msgBuilder.append(name);
         msgBuilder.setSpan(new ForegroundColorSpan(-65536), 0, name.length(), 17);
         this.inputText.setText(msgBuilder);
         this.chatButtonLayout.callOnClick();
      }

   }

   @Override
   public final void onPause() {
      super.onPause();
      this.inputOpenOnResume = this.keepInputOpen;
   }

   @Override
   public final void onDestroy() {
      this.inputText.removeTextChangedListener(this.inputWatcher);
      if (this.observers != null) {
         this.observers.removeListener(this.roomChangeListener);
      }

      if (this.roomSession != null) {
         this.roomSession.getObManager().removeObserver(this.objectObserver);
      }

      ODServices.unregisterEvent(GiftCountInputEvent.eventName, this.giftInputListener);
      super.onDestroy();
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.updateRequestButton();
   }

   /**
    * A room item takes precedence over the manager role. For example, a user with both sees the
    * quit-vip text. It is a no-op before onCreateView.
    */
   private void updateRequestButton() {
      if (this.requestButton != null) {
         String text = UserUtils.hasRoomItem(this.roomId) ? this.getString(Str.od_input_bar_quit_vip) : (KernelFacade.isRoomManager(this.roomId) ? this.getString(Str.od_input_bar_quit_waiting) : this.getString(Str.od_input_bar_request_vip));
         this.requestButton.setText(text);
      }

   }

   /**
    * Returns the button's visible rect in screen coordinates, which the animators use as the
    * start.
    */
   private Rect getRequestButtonRect() {
      Rect rect = new Rect();
      this.requestButton.getGlobalVisibleRect(rect);
      return rect;
   }

   /**
    * The end rect comes from Id.icon3 in the activity, not from this fragment's view. It is also
    * in screen coordinates.
    */
   private Rect getIconRect() {
      Rect rect = new Rect();
      View iconView = this.getActivity().findViewById(Id.icon3);
      iconView.getGlobalVisibleRect(rect);
      return rect;
   }

   /**
    * true gives the button row, with the input hidden and unfocusable and a wide gift button;
    * false gives the input bar, with a narrow gift button and the cursor at the end of the text.
    * The wide width depends on the flavor.
    */
   public final void setCompactMode(boolean compact) {
      if (compact) {
         this.requestButton.setVisibility(View.VISIBLE);
         if (this.profileButton != null) {
            this.profileButton.setVisibility(View.VISIBLE);
         }

         this.chatButtonLayout.setVisibility(View.VISIBLE);
         this.inputBar.setVisibility(View.GONE);
         // Focus is cleared before focusable is turned off, so the EditText gives up focus and
         // does not keep keyboard input.
         this.inputText.clearFocus();
         this.inputText.setFocusable(false);
         ViewGroup.LayoutParams params = this.giftButton.getLayoutParams();
         int width;
         if (!FlavorConfig.isHyBuild && !FlavorConfig.isHyRegion) {
            width = this.getResources().getDimensionPixelSize(Dimen.input_bar_button_loose_width);
         } else {
            width = this.getResources().getDimensionPixelSize(Dimen.input_bar_button_loose_width_for_hy);
         }

         params.width = width;
         this.giftButton.setLayoutParams(params);
      } else {
         this.inputBar.setVisibility(View.VISIBLE);
         this.requestButton.setVisibility(View.GONE);
         if (this.profileButton != null) {
            this.profileButton.setVisibility(View.GONE);
         }

         this.chatButtonLayout.setVisibility(View.GONE);
         ViewGroup.LayoutParams params = this.giftButton.getLayoutParams();
         params.width = this.getResources().getDimensionPixelSize(Dimen.input_bar_button_compact_width);
         this.giftButton.setLayoutParams(params);
         this.inputText.setFocusable(true);
         this.inputText.setFocusableInTouchMode(true);
         this.inputText.requestFocus();
         Editable editable = this.inputText.getText();
         if (editable != null) {
            this.inputText.setSelection(editable.length());
         }
      }

   }

   /**
    * Makes the input focusable, puts the cursor at the end and asks for the keyboard. Each call
    * also sends a click report to KernelFacade.
    */
   private void showKeyboard() {
      this.inputText.setFocusable(true);
      this.inputText.setFocusableInTouchMode(true);
      this.inputText.requestFocus();
      Editable editable = this.inputText.getText();
      if (editable != null) {
         this.inputText.setSelection(editable.length());
      }

      InputMethodManager imm = (InputMethodManager)this.inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         ODLog.logDebug("ODInputBarFragment", "input method showing...");
         imm.showSoftInput(this.inputText, 0);
         ODLog.logDebug("ODInputBarFragment", "input method popup...");
      }

      KernelFacade.reportChecked("click", this.roomId, 0, 0, "sentword", null);
   }

   /**
    * Fetches the presenter from the host only once and registers roomChangeListener on it. It
    * looks up the SeatRequestApi by class name until one is found.
    */
   private void ensureVipRequester() {
      if (this.vipRequester == null) {
         if (this.observers == null && this.host != null) {
            this.observers = this.host.getObserverRegistry();
            if (this.observers != null) {
               this.observers.addListener(this.roomChangeListener);
            }
         }

         if (this.observers != null) {
            this.vipRequester = (SeatRequestApi)this.observers.getService(SeatRequestApi.class.getName());
         }
      }

   }

   /**
    * Restores SOFT_INPUT_ADJUST_RESIZE, which opening the panel had replaced, and tells the host
    * the input is hidden.
    */
   public final void hideEmotionPanel() {
      this.emotionPanel.setVisibility(View.GONE);
      this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      this.hideHostPanel();
      this.emotionButtonImage.setImageResource(Drawable2.emoji);
   }

   private void hideHostPanel() {
      if (this.host != null) {
         this.host.onInputHidden();
      }

   }

   /**
    * Sets the private-chat target read by the text watcher, the send button and onResume. It does
    * not change the text itself.
    */
   public final void setAtTarget(String name, long userId) {
      this.atTargetName = name;
      this.privateChatUserId = userId;
   }

   public final void clearAtTarget() {
      this.atTargetName = null;
      this.privateChatUserId = 0L;
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      if (!(activity instanceof Host)) {
         throw new IllegalStateException(activity.getClass().getSimpleName() + "需要实现" + Host.class.getSimpleName());
      } else {
         this.host = (Host)activity;
         this.activity = activity;
      }
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      if (!(context instanceof Host)) {
         throw new IllegalStateException(context.getClass().getSimpleName() + "需要实现" + Host.class.getSimpleName());
      } else {
         this.host = (Host)context;
         if (context instanceof Activity) {
            this.activity = (Activity)context;
         }

      }
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      this.host = null;
      this.activity = null;
   }

   /**
    * The only way to pass the room id in. onCreate reads it back under the same key.
    */
   public static InputBarFragment newInstance(long roomId) {
      Bundle args = new Bundle();
      args.putLong("ARG_ROOM_ID", roomId);
      InputBarFragment fragment = new InputBarFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Contract for the activity hosting this fragment. It is told about input visibility and gift
    * taps, and it supplies the seat presenter.
    */
   public interface Host {
      void onInputHidden();

      void onInputShown();

      void onGiftClick();

      /**
       * May return null. Then no seat requests are sent and the button taps do nothing.
       */
      SeatPresenter getObserverRegistry();
   }
}
