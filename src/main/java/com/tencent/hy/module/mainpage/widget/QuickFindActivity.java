/*
 * Lets the user jump to a live room by typing its number. One button does double duty: a text
 * watcher sets its label and tag, and with no tag a tap just closes the screen. With a tag, the
 * tap runs the same checks as pressing Enter in the field: they reject empty input, no network,
 * non-numbers and numbers of zero or less. A valid entry is reported and then sent to login, to
 * the profile screen or straight into LiveRoomActivity. Tapping the background also closes the
 * screen.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.qt.framework.network.Network;

public class QuickFindActivity extends BaseActivity
{
    private Button okButton;
    private TextView inputView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the style is in place when the layout is inflated.
        setTheme(R.style.QuickSearchTransparent);
        setContentView(R.layout.activity_quick_find);

        okButton = (Button) findViewById(R.id.quickfind_ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null tag means the field is empty, so the button acts as cancel;
                // afterTextChanged keeps this tag in step with the text.
                if (v.getTag() != null)
                {
                    //点击搜索按钮的上报
                    new DataReporter.ActionBuilder(
                    ).setAction("click_search"
                    ).report();

                    // click_search is reported before any check, so it counts every tap on the
                    // enter role, valid or not. Whitespace-only text still sets the tag, but it
                    // trims to empty and gets the empty-input toast.
                    String in = inputView.getText().toString().trim();
                    if (in.length() == 0)
                    {
                        UiUtil.showToast("请输入房间号", false);
                        return;
                    }

                    // Network is checked before parsing, so with no connection even a non-number
                    // gets the network toast.
                    if (!Network.getInstance().hasAvailableNetwork())
                    {
                        UiUtil.showToast("当前无网络连接", false);
                        return;
                    }

                    try
                    {
                        // Letters, symbols or more than 19 digits make parseLong throw, and the
                        // catch below turns that into the digits-only toast.
                        long roomId = Long.parseLong(in);
                        // Zero and negative numbers, such as -5, are rejected here.
                        if (roomId <= 0)
                        {
                            UiUtil.showToast("输入的房间号错误", false);
                            return;
                        }
                        Logger2.info("QuickFindActivity" , "start loading room by quickfind");
                        new DataReporter.ActionBuilder(
                        ).setAction("enter_room_entry"
                        ).putString("entry_type", "quick_find"
                        ).putLong("roomid", roomId
                        ).report();
                        // 强制登录的房间号段
                        if ((roomId >= 600 && roomId<=699) || (roomId >= 9000 && roomId<=9999) || (roomId >= 20000 && roomId<=29999) || (roomId >= 900000 && roomId<=999999)) {
                            // For example, 650, 9500, 25000 and 950000 fall in these ranges and go
                            // to login with the number, while 700 or 10000 go straight to the live
                            // room.
                            LoginLauncher.startLogin(QuickFindActivity.this, roomId);
                        } else if (roomId == 1020854293) {
                            // This one exact number opens the profile flow instead of a room.
                            LoginLauncher.startProfile(QuickFindActivity.this, roomId);
                        } else {
                            // Hides the keyboard before leaving. The room number travels as a
                            // string extra with entrance quick_find, and finish removes this
                            // screen from the back stack.
                            UiUtil.hideSoftInput(getApplicationContext(), inputView.getWindowToken());
                            Intent intent = new Intent(QuickFindActivity.this, LiveRoomActivity.class);
                            Bundle args = new Bundle();
                            args.putString("roomid", String.valueOf(roomId));
                            args.putString("entrance", "quick_find");
                            intent.putExtras(args);
                            startActivity(intent);
                            finish();
                        }
                    }catch (Exception ignored){
                        UiUtil.showToast("请输入数字", false);
                    }
                }
                else
                {
                    // Cancel role: closes the screen with no report.
                    finish();
                }
            }
        });
        inputView = (TextView) findViewById(R.id.quickfind_txt);
        inputView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up of Enter runs the entry; the key-down and all other keys return
                // false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    // Repeats the button's checks and routing, but without the click_search
                    // report.
                    String in = inputView.getText().toString().trim();
                    if (in.length() == 0)
                    {
                        UiUtil.showToast("请输入房间号", false);
                        return true;
                    }

                    if (!Network.getInstance().hasAvailableNetwork())
                    {
                        UiUtil.showToast("当前无网络连接", false);
                        return true;
                    }

                    try
                    {
                        long roomId = Long.parseLong(in);
                        if (roomId <= 0)
                        {
                            UiUtil.showToast("输入的房间号错误", false);
                            return true;
                        }
                        Logger2.info("QuickFindActivity", "start loading room by quickfind");
                        new DataReporter.ActionBuilder(
                        ).setAction("enter_room_entry"
                        ).putString("entry_type", "quick_find"
                        ).putLong("roomid", roomId
                        ).report();

                        // 强制登录的房间号段
                        if ((roomId >= 600 && roomId<=699) || (roomId >= 9000 && roomId<=9999) || (roomId >= 20000 && roomId<=29999) || (roomId >= 900000 && roomId<=999999)) {
                            LoginLauncher.startLogin(QuickFindActivity.this, roomId);
                        } else if(roomId == 1020854293){
                            LoginLauncher.startProfile(QuickFindActivity.this, roomId);
                        } else {
                            UiUtil.hideSoftInput(getApplicationContext(), inputView.getWindowToken());
                            Intent intent = new Intent(QuickFindActivity.this, LiveRoomActivity.class);
                            Bundle args = new Bundle();
                            args.putString("roomid", String.valueOf(roomId));
                            args.putString("entrance", "quick_find");
                            intent.putExtras(args);
                            startActivity(intent);
                            finish();
                        }
                    }catch (Exception ignored){
                        UiUtil.showToast("请输入数字", false);
                    }
                    // Consumes the Enter key-up whether the entry went through or only showed a
                    // toast.
                    return true;
                }
                return false;
            }
        });

        // The phone input type brings up a dial-pad keyboard that still offers symbols such as *
        // and #, which the parse check above rejects.
        inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        inputView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text clears the tag so the button cancels; any text, even spaces, sets the
                // tag so the button enters.
                if (s.length() == 0)
                {
                    okButton.setText("取消");
                    okButton.setTag(null);
                }
                else
                {
                    okButton.setText("进入");
                    okButton.setTag("search");
                }
            }
        });
        // Tapping this background view closes the screen.
        findViewById(R.id.layout_quick_find_bg).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if(!MainApplication.getInstance().isPluginApp) {//非插件进程才修改状态栏颜色
            UiUtil.setStatusBarBackground(this, R.color.main_activity_bkg);
        }

        //inputview获取焦点
        inputView.requestFocus();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

}
