/*
 * Lets the logged-in user edit their profile: nickname, avatar, gender, birthday, height, weight,
 * address and three preference fields. Each field is a KVArrowView row whose shown text is the
 * working value. Tapping a row blanks three shared WheelViews, records the row in activeItem,
 * fills one or three wheels and shows the wheel panel. onChanged then writes every wheel move
 * straight back into that row's text. The title bar's right action parses the row texts and
 * commits them through UserInfo.edit(), with results arriving in profileListener, which is
 * registered in onCreate and removed in onDestroy.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ProfileOptionsRequest;
import com.tencent.od.ODApplication;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.profilecard.customview.KVArrowView;
import com.tencent.od.app.profilecard.customview.WheelView.OnWheelChangedListener;
import com.tencent.od.app.profilecard.customview.WheelView.WheelView;
import com.tencent.od.app.profilecard.customview.WheelView.adapters.AbstractWheelAdapter;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.file.FileUtils2;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.LocationProvider;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * handleBack and onRightClick are the title bar hooks this class overrides for cancel and save;
 * implementing OnWheelChangedListener lets one onChanged serve all three wheels.
 */
public class EditProfileActivity extends TitleBarActivity implements
        OnWheelChangedListener {

    /**
     * Intent extra keys that start() writes and onCreate reads back; a missing extra reads as 0.
     */
    public static String extraUin = "uin";
    public static String extraRoomId = "roomid";

    /**
     * Does nothing when activity is null. roomId is used only for the edit restriction check and
     * for reporting.
     */
    public static void start(Activity activity, long uin, long roomId) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra(extraUin, uin);
        intent.putExtra(extraRoomId, roomId);
        activity.startActivity(intent);
    }

    long roomId;

    /**
     * The row the wheels are currently editing. onChanged and the option-load callbacks compare
     * against it by identity to decide which list and text format apply.
     */
    KVArrowView activeItem;

    private ImageView avatarView;
    KVArrowView genderItem, ageItem;
    KVArrowView heightItem, weightItem;
    KVArrowView addressItem;
    KVArrowView iAmItem, wantFindItem, togetherItem;

    /**
     * Panel holding the three wheels. Single-value rows use only wheelSecondary; age and address
     * use all three as year/month/day or province/city/district.
     */
    LinearLayout wheelLayout;
    WheelView wheelPrimary, wheelSecondary, wheelTertiary;

    GenderAdapter genderAdapter;
    HeightAdapter heightAdapter;
    WeightAdapter weightAdapter;
    private FirstOptionAdapter firstOptionAdapter;
    private SecondOptionAdapter secondOptionAdapter;
    TogetherAdapter togetherAdapter;

    YearAdapter yearAdapter;
    MonthAdapter monthAdapter;
    DayAdapter dayAdapter;
    ProvinceAdapter provinceAdapter;
    CityAdapter cityAdapter;
    DistrictAdapter districtAdapter;
    /**
     * Zero-item adapters installed by resetWheelAdapters, so wheels unused by the current row show
     * nothing.
     */
    private BlankAdapter blankAdapter1;
    private BlankAdapter blankAdapter2;
    private BlankAdapter blankAdapter3;

    private EditText nicknameText;
    private Button okButton;
    private View bgView;

    /**
     * Initial values read from UserInfo in onCreate. After that, onRightClick saves the row texts,
     * not these fields.
     */
    private String nickname, birthday, gender;
    private String avatarUrl;
    private String height, weight;
    private String iAm, wantFind, together;
    private String address;

    /**
     * When the stored address equals alienLocation, opening the address wheels replaces it with
     * defaultLocation so the wheels start on a listed entry.
     */
    private final String alienLocation = "外星人-火星人";
    private final String defaultLocation = "中国-北京-东城";
    private UserInfo userManager;
    private long currentUin;

    /**
     * True while a single-wheel row is active and false for age and address. onChanged branches on
     * it to choose between a direct list lookup and joining three wheel values with dashes.
     */
    boolean wheelShown = false;
    /**
     * Set only by loadOptions after all three option lists arrive; until then the preference rows
     * request the lists first.
     */
    boolean optionsLoaded = false;

    /**
     * Filled with the two gender labels in onCreate. Order matters: index 0 is the label saved as
     * gender 1 and the one that sends iAm to firstOptions.
     */
    private List<String> genderOptions = new ArrayList<String>();
    /**
     * Option lists for iAm, wantFind and together, replaced wholesale in loadOptions. The gender
     * row decides which of first and second feeds iAm and which feeds wantFind, crosswise between
     * the two rows.
     */
    List<String> secondOptions = new ArrayList<String>();
    List<String> firstOptions = new ArrayList<String>();
    List<String> togetherOptions = new ArrayList<String>();

    /**
     * Location lists behind the three address wheels. provinces comes from getCountries in
     * onCreate. cities and districts are replaced as wheels move and may be set to null, which
     * their adapters show as one blank row.
     */
    List<LocationProvider.LocationEntry> provinces = new ArrayList<LocationProvider.LocationEntry>();
    List<LocationProvider.LocationEntry> cities = new ArrayList<LocationProvider.LocationEntry>();
    List<LocationProvider.LocationEntry> districts = new ArrayList<LocationProvider.LocationEntry>();

    private Calendar calendar;

    /**
     * The year wheel spans minYear to maxYear inclusive. onCreate overwrites maxYear with the
     * current calendar year, so the initializer only holds before that.
     */
    int minYear = 1900;
    private int maxYear = 2015;

    /**
     * monthCount stays 12. updateDayRange recalculates dayCount for the chosen year and month, and
     * dayCount sizes the day wheel.
     */
    private int monthCount = 12;
    private int dayCount = 30;

    /**
     * The height and weight wheels show 1 to 250, where item index i is the value i + 1.
     */
    private int maxHeight = 250;
    private int maxWeight = 250;

    private final TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the nickname at 20 characters by deleting anything past position 20 after each
            // edit; pasting to a length of 25 deletes characters 20 to 24. onRightClick repeats
            // the length check.
            int cnt = s.length();
            if (cnt > 20) {
                s.delete(20, cnt);
            }
        }
    };

    /**
     * Receives the outcome of commit() from onRightClick and of uploadAvatar from
     * onActivityResult.
     */
    private UserInfo.OnChangeListener profileListener = new UserInfo.OnChangeListener() {

        @Override
        public void onUserInfoResult(long uin, boolean success, int result) {
            // On success the activity returns RESULT_OK to its caller and closes. Result code
            // 33011 gets its own toast text; every other failure shows the network error.
            if (success) {
                Toast.makeText(EditProfileActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, null);
                finish();
            } else {
                if (result == 33011) {
                    Toast.makeText(EditProfileActivity.this, "该昵称已存在，请重新输入昵称！", Toast.LENGTH_SHORT).show();
                } else {
                    showNetworkError();
                }
            }
        }

        @Override
        public void onAvatarUploaded(boolean result, String url) {
            // After a successful upload the new URL is shown at once and announced by broadcast,
            // with the account id as a string, so other components can refresh the avatar.
            if (result) {
                avatarUrl = url;
                loadAvatar(avatarUrl);
                Intent intent = new Intent("com.tencent.update.self.avatar");
                intent.putExtra("uin", String.valueOf(ODCore.getLongAccountId()));
                String curProcessName = ODApplication.getProcessName(getApplicationContext());
                String rcvPermission = "com.tencent.msg.permission.pushnotify";
                // The receiver permission depends on the current process name's prefix, and only
                // receivers holding that permission get the broadcast.
                if (!curProcessName.startsWith("com.tencent.mobileqq")) {
                    rcvPermission = "com.tencent.hy.permissions.broadcast";
                }
                sendBroadcast(intent, rcvPermission);
            } else {
                Toast.makeText(EditProfileActivity.this, "图片上传失败~", Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.od_activity_editprofile);

        // A missing uin extra reads as 0. In that case no UserInfo is fetched and userManager
        // stays null, so the rows stay empty and saving later shows the network error and
        // finishes.
        currentUin = getIntent().getLongExtra(extraUin, 0);
        roomId = getIntent().getLongExtra(extraRoomId, 0);

        if (currentUin != 0) {
            // The observer is registered before any commit or upload can start, so profileListener
            // sees their results; onDestroy removes it.
            userManager = KernelFacade.getLoginUserInfo();
            if (userManager != null) {
                userManager.getObManager().addObserver(profileListener);
            } else {
                Toast.makeText(EditProfileActivity.this, "获取用户资料失败！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        setTitleBarBackground(getResources().getColor(ResourceIds.Color.od_titlebar_bg));
        setTitleTop(getString(ResourceIds.Str.od_title_edit));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        setTitleLayoutVisibility(View.VISIBLE);
        showTitleTop();
        setTitleBottomVisibility(View.GONE);
        setLeftText(ResourceIds.Str.od_title_cancel);
        setRightText(ResourceIds.Str.od_title_finish);

        avatarView = (ImageView) findViewById(ResourceIds.Id.imgAvatar);

        nicknameText = (EditText) findViewById(ResourceIds.Id.nickname_text);
        genderItem = (KVArrowView) findViewById(ResourceIds.Id.item_gender);
        ageItem = (KVArrowView) findViewById(ResourceIds.Id.item_age);
        heightItem = (KVArrowView) findViewById(ResourceIds.Id.item_height);
        weightItem = (KVArrowView) findViewById(ResourceIds.Id.item_weight);
        addressItem = (KVArrowView) findViewById(ResourceIds.Id.item_addr);
        iAmItem = (KVArrowView) findViewById(ResourceIds.Id.item_iam);
        wantFindItem = (KVArrowView) findViewById(ResourceIds.Id.item_wantfind);
        togetherItem = (KVArrowView) findViewById(ResourceIds.Id.item_together);
        wheelLayout = (LinearLayout) findViewById(ResourceIds.Id.edit_profile_wheel_layout);
        wheelPrimary = (WheelView) findViewById(ResourceIds.Id.edit_profile_wheel_1);
        wheelSecondary = (WheelView) findViewById(ResourceIds.Id.edit_profile_wheel_2);
        wheelTertiary = (WheelView) findViewById(ResourceIds.Id.edit_profile_wheel_3);
        bgView = findViewById(ResourceIds.Id.edit_profile_bg_view);
        okButton = (Button) findViewById(ResourceIds.Id.ok_btn);

        // The activity listens to all three wheels, and onChanged uses its wheel argument to tell
        // which one moved.
        wheelPrimary.addChangeListener(this);
        wheelSecondary.addChangeListener(this);
        wheelTertiary.addChangeListener(this);

        // Adapters read the activity's fields on each call, so replacing a list field and
        // re-installing the adapter is how a wheel's content changes.
        genderAdapter = new GenderAdapter(this);
        heightAdapter = new HeightAdapter(this);
        weightAdapter = new WeightAdapter(this);
        firstOptionAdapter = new FirstOptionAdapter(this);
        secondOptionAdapter = new SecondOptionAdapter(this);
        togetherAdapter = new TogetherAdapter(this);
        yearAdapter = new YearAdapter(this);
        monthAdapter = new MonthAdapter(this);
        dayAdapter = new DayAdapter(this);
        provinceAdapter = new ProvinceAdapter(this);
        cityAdapter = new CityAdapter(this);
        districtAdapter = new DistrictAdapter(this);
        blankAdapter1 = new BlankAdapter(this);
        blankAdapter2 = new BlankAdapter(this);
        blankAdapter3 = new BlankAdapter(this);

        // calendar supplies only the current year and the month lengths used by updateDayRange.
        TimeZone timeZone = TimeZone.getDefault();
        calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);

        nicknameText.addTextChangedListener(nicknameWatcher);

        genderItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the gender wheel on index 0 when the row is empty or shows the first
                // label, otherwise on index 1.
                String text = genderItem.getValueText();
                int index = 0;
                if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "男")) {
                    index = 1;
                }

                // Every row handler follows the same order: blank all wheels, set activeItem and
                // wheelShown, install adapters, set positions, then show the panel. onChanged
                // reads activeItem and wheelShown to treat later wheel moves as edits to this row.
                resetWheelAdapters();
                activeItem = genderItem;
                wheelShown = true;
                wheelSecondary.setViewAdapter(genderAdapter);
                wheelSecondary.setCurrentItem(index);
                showWheelPanel();
            }
        });

        findViewById(ResourceIds.Id.item_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who hold a room item or manage the room given by roomId may not change
                // their avatar. They get a dialog, and the photo chooser is not opened.
                // onRightClick applies the same rule to saving.
                if (UserUtils.hasRoomItem(roomId) || KernelFacade.isRoomManager(roomId)) {
                    CommonDialog.create(getString(ResourceIds.Str.od_err_edit_profile_not_allowed),
                            getString(ResourceIds.Str.od_dialog_negative_confirm),
                            new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null).show(EditProfileActivity.this);
                    return;
                }

                final EditProfileActivity activity = EditProfileActivity.this;
                SelectPhotoDialog dialog = new SelectPhotoDialog(activity, ResourceIds.Style.OD_Select_Photo_Dialog);
                dialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onSelectFromAlbum() {
                        // Album picking allows one photo and returns under request code 1000.
                        Intent intent = new Intent(activity, AlbumListActivity.class);
                        intent.putExtra("MAX_SELECT_PHOTO", 1);
                        activity.startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onPhotograph() {
                        // The camera path requires mounted external storage.
                        if (!FileUtils2.isSdCardMounted()) {
                            Toast.makeText(activity, "相机不可用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String path = FileUtils2.getTakePhotoPath();
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(path);
                            // The target file and its parent directories are created before
                            // launching the camera, so the capture app has a file behind
                            // EXTRA_OUTPUT. An IOException here is printed and the camera is still
                            // launched.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            Uri imageUri = Uri.fromFile(file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // The capture returns under 1001, where onActivityResult reads the
                            // same getTakePhotoPath file.
                            activity.startActivityForResult(intent, 1001);
                        }
                    }
                });
                dialog.show();
            }
        });

        ageItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetWheelAdapters();
                activeItem = ageItem;
                // Age uses three wheels, so wheelShown is false and onChanged builds
                // year-month-day text.
                wheelShown = false;

                // Parses the row's year-month-day text and keeps the default for any part that is
                // missing or not a number. For example, "1990-5-31" gives 1990, 5 and 31, while an
                // empty row starts at minYear, month 1, day 1.
                int year = minYear, month = 1, day = 1;
                String text = ageItem.getValueText();
                if (!TextUtils.isEmpty(text)) {
                    String[] parts = text.split("-");
                    if (parts.length > 0) {
                        try {
                            year = Integer.parseInt(parts[0]);
                        } catch (Exception e) {
                            Log.e("EditProfileActivity", e.toString());
                        }
                    }
                    if (parts.length >= 2) {
                        try {
                            month = Integer.parseInt(parts[1]);
                        } catch (Exception e) {
                            Log.e("EditProfileActivity", e.toString());
                        }
                    }
                    if (parts.length == 3) {
                        try {
                            day = Integer.parseInt(parts[2]);
                        } catch (Exception e) {
                            Log.e("EditProfileActivity", e.toString());
                        }
                    }
                }

                // The day wheel length is matched to the parsed month before positioning it; for
                // "1990-5-31", dayCount becomes 31 and day index 30 fits.
                updateDayRange(year, month);

                // Values become zero-based wheel indexes; with minYear 1900, the year 1990 gives
                // index 90. Negative results are clamped to 0.
                int yearIndex = year - minYear;
                int monthIndex = month - 1;
                int dayIndex = day - 1;

                if (yearIndex < 0)
                    yearIndex = 0;
                if (monthIndex < 0)
                    monthIndex = 0;
                if (dayIndex < 0)
                    dayIndex = 0;
                wheelPrimary.setViewAdapter(yearAdapter);
                wheelSecondary.setViewAdapter(monthAdapter);
                wheelTertiary.setViewAdapter(dayAdapter);

                wheelPrimary.setCurrentItem(yearIndex);
                wheelSecondary.setCurrentItem(monthIndex);
                wheelTertiary.setCurrentItem(dayIndex);

                showWheelPanel();
            }
        });

        heightItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is read from the row text before the wheels are reset; getHeightIndex
                // gives the mapping.
                int index = getHeightIndex();

                resetWheelAdapters();
                activeItem = heightItem;
                wheelShown = true;
                wheelSecondary.setViewAdapter(heightAdapter);
                wheelSecondary.setCurrentItem(index);
                showWheelPanel();
            }
        });

        weightItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = getWeightIndex();

                resetWheelAdapters();
                activeItem = weightItem;
                wheelShown = true;
                wheelSecondary.setViewAdapter(weightAdapter);
                wheelSecondary.setCurrentItem(index);
                showWheelPanel();
            }
        });

        addressItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetWheelAdapters();
                activeItem = addressItem;
                // Address uses three wheels, so onChanged joins province, city and district with
                // dashes.
                wheelShown = false;

                int provinceIndex = 0, cityIndex = 0, districtIndex = 0;

                // Swapping the alien value for defaultLocation updates both the local copy used
                // for matching and the row shown to the user.
                String address = addressItem.getValueText();
                if (TextUtils.equals(address, alienLocation)) {
                    address = defaultLocation;
                    addressItem.setValueText(defaultLocation);
                }

                // Address text is province-district when it has two parts and
                // province-city-district with three; a single part is a province alone.
                if (!TextUtils.isEmpty(address)) {
                    String[] parts = address.split("-");
                    if (parts.length > 0) {
                        String provinceStr = parts[0];
                        String cityStr = "";
                        String districtStr = "";
                        if (parts.length == 2) {
                            districtStr = parts[1];
                        } else if (parts.length == 3) {
                            cityStr = parts[1];
                            districtStr = parts[2];
                        }
                        // Finds the province by name. If none matches, provinceIndex stays 0 and
                        // the first province is used.
                        int i = 0;
                        LocationProvider.LocationEntry entry = null;
                        for (LocationProvider.LocationEntry provinceEntry : provinces) {
                            if (TextUtils.equals(provinceEntry.name, provinceStr)) {
                                provinceIndex = i;
                                break;
                            }
                            i++;
                        }

                        entry = provinces.get(provinceIndex);
                        if (entry != null) {
                            // getStates gives the cities under the province. When there are some,
                            // the city is matched by name (index 0 if not found) and districts
                            // come from getCities for that province and city. When there are none,
                            // cities becomes null and districts come from getCities with a null
                            // city code.
                            List<LocationProvider.LocationEntry> entries = getRegionManager().getStates(
                                    entry.code);
                            if (entries != null && entries.size() > 0) {
                                cities = entries;
                                i = 0;
                                for (LocationProvider.LocationEntry cityEntry : cities) {
                                    if (TextUtils.equals(cityEntry.name, cityStr)) {
                                        cityIndex = i;
                                        break;
                                    }
                                    i++;
                                }
                                entry = cities.get(cityIndex);
                                if (entry != null) {
                                    entries = getRegionManager().getCities(
                                            provinces.get(provinceIndex).code, entry.code);
                                } else {
                                    entries = null;
                                }
                            } else {
                                cities = null;
                                entries = getRegionManager().getCities(provinces.get(provinceIndex).code, null);
                            }
                            // Districts are matched by name the same way. An empty or missing
                            // district list sets districts to null, which DistrictAdapter shows as
                            // a single blank row.
                            if (entries != null && entries.size() > 0) {
                                districts = entries;
                                i = 0;
                                for (LocationProvider.LocationEntry districtEntry : districts) {
                                    if (TextUtils.equals(districtEntry.name, districtStr)) {
                                        districtIndex = i;
                                        break;
                                    }
                                    i++;
                                }
                            } else {
                                districts = null;
                            }
                        }
                    }
                }
                // The adapters read provinces, cities and districts, so they are installed only
                // after those lists have been refreshed for the current address.
                wheelPrimary.setViewAdapter(provinceAdapter);
                wheelSecondary.setViewAdapter(cityAdapter);
                wheelTertiary.setViewAdapter(districtAdapter);

                wheelPrimary.setCurrentItem(provinceIndex);
                wheelSecondary.setCurrentItem(cityIndex);
                wheelTertiary.setCurrentItem(districtIndex);

                showWheelPanel();
            }
        });

        iAmItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index computed here is used when options are already loaded. The load
                // callback recomputes it because the lists change when loading finishes.
                final int index = computeIAmIndex();

                resetWheelAdapters();
                activeItem = iAmItem;
                wheelShown = true;

                // When options are not cached, the panel is shown at once with blank wheels and
                // loadOptions fills it later. The callback touches the wheel only if this row is
                // still active, because the user may have tapped another row meanwhile.
                if (optionsLoaded) {
                    showIAmWheel(index);
                } else {
                    loadOptions(new LoadCallback() {
                        @Override
                        public void onLoaded() {
                            if (activeItem == iAmItem) {
                                int index = computeIAmIndex();
                                showIAmWheel(index);
                            }
                        }
                    });
                }

                showWheelPanel();
            }
        });

        wantFindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the iAm row. showWantFindWheel swaps the two option lists by
                // gender.
                final int index = computeWantFindIndex();

                resetWheelAdapters();
                activeItem = wantFindItem;
                wheelShown = true;

                if (optionsLoaded) {
                    showWantFindWheel(index);
                } else {
                    loadOptions(new LoadCallback() {
                        @Override
                        public void onLoaded() {
                            if (activeItem == wantFindItem) {
                                int index = computeWantFindIndex();
                                showWantFindWheel(index);
                            }
                        }
                    });
                }

                showWheelPanel();
            }
        });

        togetherItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the other preference rows, but it uses togetherOptions regardless
                // of gender.
                final int index = computeTogetherIndex();

                resetWheelAdapters();
                activeItem = togetherItem;
                wheelShown = true;
                wheelSecondary.setViewAdapter(togetherAdapter);
                wheelSecondary.setCurrentItem(index);

                if (optionsLoaded) {
                    showTogetherWheel(index);
                } else {
                    loadOptions(new LoadCallback() {
                        @Override
                        public void onLoaded() {
                            if (activeItem == togetherItem) {
                                int index = computeTogetherIndex();
                                showTogetherWheel(index);
                            }
                        }
                    });
                }

                showWheelPanel();
            }
        });

        // Tapping the background or the OK button only hides the panel. onChanged has already
        // written the chosen values to the rows, and nothing is saved until the title bar's right
        // action.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheelLayout.setVisibility(View.GONE);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheelLayout.setVisibility(View.GONE);
            }
        });

        // Locals holding the stored address pieces while the row text is built.
        String province = "", city = "", district = "";

        genderOptions.add("男");
        genderOptions.add("女");

        // Provinces are loaded here, before any address wheel can open, since the address handler
        // indexes into this list.
        provinces = getRegionManager().getCountries();
        maxYear = calendar.get(Calendar.YEAR);

        if (userManager != null) {
        avatarUrl = userManager.getAvatarUrl();
        nickname = userManager.getNickname();

        // The birthday is built as year-month-day without zero padding, the format that the age
        // handler and onRightClick split on dashes; year 1990, month 5, day 1 gives "1990-5-1".
        birthday = userManager.getBirthYear() + "-" + userManager.getBirthMonth() + "-" + userManager.getBirthDay();

        // Gender 1 maps to the first label and any other value to the second; onRightClick maps
        // back to 1 and 2.
        gender = (userManager.getGender() == 1 ? "男" : "女");

        // A stored height or weight of 0 is shown as 160cm or 50kg. This opens the wheels on that
        // value and gives the row the two-character unit suffix that later parsing strips.
        int temp = userManager.getHeight();
        if (temp == 0) {
            temp = 160;
        }
        height = temp + "cm";

        temp = userManager.getWeight();
        if (temp == 0) {
            temp = 50;
        }
        weight = temp + "kg";

        city = userManager.getCity();
        district = userManager.getDistrict();
        province = userManager.getProvince();
        address = "";

        // Joins the non-empty parts with dashes. With an empty city the result is
        // province-district, the two-part form that the address handler and onRightClick read as
        // having no city.
        if (!TextUtils.isEmpty(province)) {
            address += province;
        }
        if (!TextUtils.isEmpty(city)) {
            if (!TextUtils.isEmpty(address)) {
                address += "-";
            }
            address += city;
        }
        if (!TextUtils.isEmpty(district)) {
            if (!TextUtils.isEmpty(address)) {
                address += "-";
            }
            address += district;
        }

        iAm = userManager.getSeekerDesc();
        wantFind = userManager.getSeekTarget();
        together = userManager.getSeekPurpose();

        loadAvatar(avatarUrl);

        nicknameText.setText(nickname);
        genderItem.setValueText(gender);
        ageItem.setValueText(birthday);
        heightItem.setValueText(height);
        weightItem.setValueText(weight);
        addressItem.setValueText(address);
        iAmItem.setValueText(iAm);
        wantFindItem.setValueText(wantFind);
        togetherItem.setValueText(together);
        }

        // Places the cursor after the loaded nickname.
        Editable text = nicknameText.getText();
        if (TextUtils.isEmpty(text)) {
            nicknameText.setSelection(0);
        } else {
            nicknameText.setSelection(text.length());
        }

        // Reports a page view for this screen with the current roomId.
        KernelFacade.reportChecked("pv", roomId, 0, 0,
                "user_edit", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listeners added in onCreate. The null checks cover the early finish when no
        // UserInfo was found, which returns before nicknameText is assigned.
        if (nicknameText != null)
            nicknameText.removeTextChangedListener(nicknameWatcher);

        if (userManager != null)
            userManager.getObManager().removeObserver(profileListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Avatar changes run through three request codes. Results from 1000 (album) and 1001
        // (camera) both start PhotoCropActivity with request 1002, and the 1002 result is
        // uploaded. Results other than RESULT_OK are ignored at every step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: {
                    // The camera wrote to the same path that was passed as EXTRA_OUTPUT, so the
                    // data intent is not read.
                    String path = FileUtils2.getTakePhotoPath();
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        Intent cropIntent = new Intent(this, PhotoCropActivity.class);
                        cropIntent.putExtra("SINGLE_PHOTO_PATH", path);
                        cropIntent.putExtra("TARGET_PATH", FileUtils2.getEditPhotoPath());
                        startActivityForResult(cropIntent, 1002);
                    }
                    break;
                }
                case 1000:
                    if (data != null) {
                        // Only the first returned path is cropped, and only while a login user is
                        // present.
                        ArrayList<String> paths = data.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
                        if (paths != null && paths.size() > 0
                                && KernelFacade.getLoginUserInfo() != null) {
                            Intent cropIntent = new Intent(this, PhotoCropActivity.class);
                            cropIntent.putExtra("SINGLE_PHOTO_PATH", paths.get(0));
                            cropIntent.putExtra("TARGET_PATH", FileUtils2.getEditPhotoPath());
                            startActivityForResult(cropIntent, 1002);
                        }
                    }
                    break;
                case 1002:
                    if (data != null) {
                        // The crop result names its output in TARGET_PATH. The upload runs only if
                        // that file exists and a login user is present, and its outcome arrives in
                        // profileListener.onAvatarUploaded.
                        String path = data.getStringExtra("TARGET_PATH");
                        if (path != null && new File(path).exists()) {
                            UserInfo userInfo = KernelFacade.getLoginUserInfo();
                            if (userInfo != null) {
                                userInfo.edit().uploadAvatar(path);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected final void handleBack() {
        // Cancelling reports a click and closes; nothing is written to UserInfo on this path.
        KernelFacade.reportChecked("click", roomId, 0, 0,
                "edit_cancel", null);
        finish();
    }

    @Override
    protected final void onRightClick() {
        // Same room restriction as the avatar row: a holder or manager of roomId cannot save
        // profile changes.
        if (UserUtils.hasRoomItem(roomId) || KernelFacade.isRoomManager(roomId)) {
            CommonDialog.create(getString(ResourceIds.Str.od_err_edit_profile_not_allowed),
                    getString(ResourceIds.Str.od_dialog_negative_confirm),
                    new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null).show(EditProfileActivity.this);
            return;
        }

        // check if all input is valid
        boolean ok = true;
        String nick = nicknameText.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            ok = false;
        } else if (nick.length() > 20) {
            Toast.makeText(this, "昵称不能超过20个字符", Toast.LENGTH_SHORT).show();
            ok = false;
        }

        // Each field is parsed from its row text. The first parse failure shows a toast and
        // returns without committing anything.
        if (ok) {
            if (userManager != null && userManager instanceof UserInfo) {
                String nickName = nicknameText.getText().toString();
                // The first label saves as gender 1, anything else as 2.
                int gender = TextUtils.equals(genderItem.getValueText(), "男") ? 1 : 2;
                int year = 0;
                int month = 0;
                int day = 0;
                int height = 0;
                int weight = 0;
                String province = "", city = "", district = "";
                try {
                    String[] parts = ageItem.getValueText().split("-");
                    // The birthday must have exactly three dash-separated numbers.
                    if (parts.length != 3) {
                        showBirthdayError();
                        return;
                    }
                    year = Integer.valueOf(parts[0]);
                    month = Integer.valueOf(parts[1]);
                    day = Integer.valueOf(parts[2]);
                } catch (Exception e) {
                    Log.e("EditProfileActivity", e.toString());
                    showBirthdayError();
                    return;
                }
                try {
                    String heightStr = heightItem.getValueText();
                    // Drops the last two characters, the unit suffix, before parsing: "175cm"
                    // becomes 175. Weight is parsed the same way.
                    height = Integer.valueOf(heightStr.substring(0, heightStr.length() - 2));
                } catch (Exception e) {
                    Log.e("EditProfileActivity", e.toString());
                    Toast.makeText(this, "修改失败，身高格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String weightStr = weightItem.getValueText();
                    weight = Integer.valueOf(weightStr.substring(0, weightStr.length() - 2));
                } catch (Exception e) {
                    Log.e("EditProfileActivity", e.toString());
                    Toast.makeText(this, "修改失败，身高格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepts one to three dash-separated parts, read like the address handler: two
                // parts are province and district, three add a city in the middle.
                String[] parts = addressItem.getValueText().split("-");
                if (parts.length <= 0 || parts.length > 3) {
                    Toast.makeText(this, "修改失败，籍贯格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (parts.length > 0) {
                    province = parts[0];
                }
                if (parts.length == 2) {
                    district = parts[1];
                } else if (parts.length == 3) {
                    city = parts[1];
                    district = parts[2];
                }

                String iAm = iAmItem.getValueText();
                String wantFind = wantFindItem.getValueText();
                String together = togetherItem.getValueText();

                // All fields are committed in one chain. The activity stays open until
                // profileListener reports the result, and it closes on success.
                userManager.edit().setNickname(nickName).setGender(gender)
                        .setBirthday(year, month, day)
                        .setHeight(height).setWeight(weight)
                        .setProvince(province).setCity(city).setDistrict(district)
                        .setIAm(iAm).setWantFind(wantFind).setTogether(together)
                        .commit();

            } else {
                // Without a UserInfo, saving reports a network error and closes.
                showNetworkError();
                finish();
            }
        }
    }

    /**
     * Maps the row text to a zero-based height wheel index: "175cm" parses to 175 and returns 174,
     * which HeightAdapter shows as "175cm". Empty, unparseable or zero values give index 0.
     */
    final int getHeightIndex() {
        int index = 0;
        String s = heightItem.getValueText();
        if (!TextUtils.isEmpty(s)) {
            int i = 0;
            try {
                i = Integer.parseInt(s.substring(0, s.length() - 2));
            } catch (Exception e) {
                Log.e("EditProfileActivity", e.toString());
            }

            if (i != 0) {
                index = i - 1;
            }
        }
        return index;
    }

    /**
     * Same mapping for weight: "50kg" parses to 50 and returns 49, which WeightAdapter shows as
     * "50kg".
     */
    final int getWeightIndex() {
        int index = 0;
        String s = weightItem.getValueText();
        if (!TextUtils.isEmpty(s)) {
            int i = 0;
            try {
                i = Integer.parseInt(s.substring(0, s.length() - 2));
            } catch (Exception e) {
                Log.e("EditProfileActivity", e.toString());
            }

            if (i != 0) {
                index = i - 1;
            }
        }
        return index;
    }

    /**
     * Looks up the location service on each call instead of keeping a reference.
     */
    static LocationProvider getRegionManager() {
        return ODServices.getPlugin(LocationProvider.class);
    }

    /**
     * Gives every wheel a zero-item adapter, so rows that use only the middle wheel leave the
     * outer wheels empty.
     */
    final void resetWheelAdapters() {
        wheelPrimary.setViewAdapter(blankAdapter1);
        wheelSecondary.setViewAdapter(blankAdapter2);
        wheelTertiary.setViewAdapter(blankAdapter3);
    }

    /**
     * Hides the soft keyboard from the focused view, such as the nickname field, before showing
     * the wheel panel.
     */
    final void showWheelPanel() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && im.isActive()) {
            View view = getCurrentFocus();
            if (view != null)
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        wheelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the calendar to the first of the month (Calendar months count from 0) and takes that
     * month's length; year 2000 and month 2 give 29.
     */
    private void updateDayRange(int year, int month) {
        calendar.set(year, month - 1, 1);
        dayCount = calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * The gender row decides the list: the first label uses firstOptions, anything else uses
     * secondOptions. An empty row is filled with the list's first entry, which is where the wheel
     * opens when the text is empty.
     */
    private void showIAmWheel(int index) {
        String defOption = null;
        if (TextUtils.equals(genderItem.getValueText(), "男")) {
            wheelSecondary.setViewAdapter(firstOptionAdapter);
            if (firstOptions != null && !firstOptions.isEmpty()) {
                defOption = firstOptions.get(0);
            }
        } else {
            wheelSecondary.setViewAdapter(secondOptionAdapter);
            if (secondOptions != null && !secondOptions.isEmpty()) {
                defOption = secondOptions.get(0);
            }
        }
        wheelSecondary.setCurrentItem(index);
        if (TextUtils.isEmpty(iAmItem.getValueText())) {
            iAmItem.setValueText(defOption);
        }
    }

    /**
     * Mirror of showIAmWheel with the lists swapped: the first label uses secondOptions, anything
     * else uses firstOptions, so one gender's iAm list is the other's wantFind list.
     */
    final void showWantFindWheel(int index) {
        String defOption = null;
        if (TextUtils.equals(genderItem.getValueText(), "男")) {
            wheelSecondary.setViewAdapter(secondOptionAdapter);
            if (secondOptions != null && !secondOptions.isEmpty()) {
                defOption = secondOptions.get(0);
            }
        } else {
            wheelSecondary.setViewAdapter(firstOptionAdapter);
            if (firstOptions != null && !firstOptions.isEmpty()) {
                defOption = firstOptions.get(0);
            }
        }
        wheelSecondary.setCurrentItem(index);
        if (TextUtils.isEmpty(wantFindItem.getValueText())) {
            wantFindItem.setValueText(defOption);
        }
    }

    /**
     * Uses togetherOptions regardless of gender and fills an empty row with its first entry.
     */
    final void showTogetherWheel(int index) {
        wheelSecondary.setViewAdapter(togetherAdapter);
        wheelSecondary.setCurrentItem(index);
        String defOption = null;
        if (togetherOptions != null && !togetherOptions.isEmpty()) {
            defOption = togetherOptions.get(0);
        }
        if (TextUtils.isEmpty(togetherItem.getValueText())) {
            togetherItem.setValueText(defOption);
        }
    }

    /**
     * Uses ProfileOptionsManager's cached fields when all three are present. Otherwise it sends a
     * request through ODCSChannel whose response callback gets the manager and the same
     * optionsCallback.
     */
    private void loadOptions(final LoadCallback callback) {
        ProfileOptionsManager manager = ODServices.getPlugin(ProfileOptionsManager.class);
        ProfileOptionsManager.OptionsCallback optionsCallback =
                new ProfileOptionsManager.OptionsCallback() {
                    @Override
                    public void onOptions(List<String> firstOptions, List<String> secondOptions,
                                          List<String> togetherOptions) {
                        // If any list is missing, nothing is stored and the caller's callback is
                        // not run. optionsLoaded stays false, so the next tap on a preference row
                        // tries again.
                        if (firstOptions == null
                                || secondOptions == null || togetherOptions == null) {
                            return;
                        }
                        // The activity keeps the same list objects it was handed, and the adapters
                        // read them directly.
                        optionsLoaded = true;
                        EditProfileActivity.this.firstOptions = firstOptions;
                        EditProfileActivity.this.secondOptions = secondOptions;
                        EditProfileActivity.this.togetherOptions = togetherOptions;
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                };
        // use the cached options if present, otherwise request them (command 3006)
        if (manager.firstOptions != null && manager.secondOptions != null
                && manager.togetherOptions != null) {
            optionsCallback.onOptions(manager.firstOptions, manager.secondOptions, manager.togetherOptions);
        } else {
            ODCSChannel.sendRequest(MessageNano.toByteArray(new ProfileOptionsRequest()), 3006,
                    new ProfileOptionsManager.OptionsResponseCallback(manager, optionsCallback));
        }
    }

    /**
     * Run after options are stored. Each preference row passes one that redraws its wheel only if
     * that row is still active.
     */
    static interface LoadCallback {
        void onLoaded();
    }

    private void showNetworkError() {
        Toast.makeText(EditProfileActivity.this, "修改失败，网络错误！", Toast.LENGTH_SHORT).show();
    }

    private void showBirthdayError() {
        Toast.makeText(EditProfileActivity.this, "修改失败，生日格式错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a thumbnail URL from the avatar URL with "qtar_pic" and 80, and loads it into
     * avatarView with profile_default_head for both drawable arguments.
     */
    private void loadAvatar(String url) {
        ImageLoaderHelper.displayImage(UserUtils.buildThumbUrl(url, "qtar_pic", 80), avatarView,
                ResourceIds.Drawable2.profile_default_head, ResourceIds.Drawable2.profile_default_head);
    }

    private final class GenderAdapter extends AbstractWheelAdapter {

        protected GenderAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return genderOptions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return genderOptions.get(index);
        }
    }

    /**
     * Item i is year minYear + i; the count maxYear - minYear + 1 includes both ends.
     */
    private final class YearAdapter extends AbstractWheelAdapter {

        protected YearAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return maxYear - minYear + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(minYear + index);
        }
    }

    /**
     * Labels are one-based, so item index 0 is month 1.
     */
    private final class MonthAdapter extends AbstractWheelAdapter {

        protected MonthAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return monthCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1);
        }
    }

    /**
     * The count follows dayCount, and onChanged re-installs this adapter after updateDayRange
     * changes it.
     */
    private final class DayAdapter extends AbstractWheelAdapter {

        protected DayAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return dayCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1);
        }
    }

    private final class HeightAdapter extends AbstractWheelAdapter {

        protected HeightAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return maxHeight;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1) + "cm";
        }
    }

    private final class WeightAdapter extends AbstractWheelAdapter {

        protected WeightAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return maxWeight;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1) + "kg";
        }
    }

    /**
     * Shows an empty wheel when provinces is null.
     */
    private final class ProvinceAdapter extends AbstractWheelAdapter {

        protected ProvinceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return provinces == null ? 0 : provinces.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinces == null ? "" : provinces.get(index).name;
        }
    }

    /**
     * A null cities list shows as one blank row rather than none. onChanged treats the city part
     * as empty in that case.
     */
    private final class CityAdapter extends AbstractWheelAdapter {

        protected CityAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return cities == null ? 1 : cities.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities == null ? " " : cities.get(index).name;
        }
    }

    /**
     * Like CityAdapter, a null districts list gives one blank row.
     */
    private final class DistrictAdapter extends AbstractWheelAdapter {

        protected DistrictAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return districts == null ? 1 : districts.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return districts == null ? " " : districts.get(index).name;
        }
    }

    /**
     * Always empty; see resetWheelAdapters.
     */
    private final class BlankAdapter extends AbstractWheelAdapter {

        protected BlankAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }

    /**
     * Reads the list field at call time, so it reflects lists set by loadOptions.
     */
    private final class FirstOptionAdapter extends AbstractWheelAdapter {

        protected FirstOptionAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return firstOptions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return firstOptions.get(index);
        }
    }

    private final class SecondOptionAdapter extends AbstractWheelAdapter {

        protected SecondOptionAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return secondOptions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return secondOptions.get(index);
        }
    }

    private final class TogetherAdapter extends AbstractWheelAdapter {

        protected TogetherAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return togetherOptions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return togetherOptions.get(index);
        }
    }

    /**
     * Writes the active row's text whenever a wheel moves. For single-wheel rows it maps the wheel
     * position to a value: position plus one with a unit for height and weight, otherwise an entry
     * from the list matching the row. For age and address it reads all three wheels and joins the
     * non-empty parts with dashes, refilling the dependent wheels when an outer wheel moves.
     */
    @Override
    public void onChanged(WheelView wheel) {
        String itemValue1 = null, itemValue2 = null, itemValue3 = null;
        if (wheelShown) {
            if (activeItem == heightItem) {
                itemValue1 = (wheel.getCurrentItem() + 1) + "cm";
            } else if (activeItem == weightItem) {
                itemValue1 = (wheel.getCurrentItem() + 1) + "kg";
            } else {
                List<String> values = null;
                if (activeItem == genderItem) {
                    values = genderOptions;
                } else if (activeItem == ageItem) {
                } else if (activeItem == heightItem) {
                } else if (activeItem == iAmItem) {
                    // Picks the list the same way showIAmWheel and showWantFindWheel do, so the
                    // position maps to the entry actually shown.
                    values = TextUtils.equals(genderItem.getValueText(), "男") ? firstOptions
                            : secondOptions;
                } else if (activeItem == wantFindItem) {
                    values = TextUtils.equals(genderItem.getValueText(), "男") ? secondOptions
                            : firstOptions;
                } else if (activeItem == togetherItem) {
                    values = togetherOptions;
                }
                itemValue1 = values.get(wheel.getCurrentItem());
                // changing the gender swaps the iAm and wantFind values
                if (activeItem == genderItem
                        && !TextUtils.equals(genderItem.getValueText(), itemValue1)) {
                    String wantFind = wantFindItem.getValueText();
                    String iAm = iAmItem.getValueText();
                    iAmItem.setValueText(wantFind);
                    wantFindItem.setValueText(iAm);
                }
            }
            activeItem.setValueText(itemValue1);
        } else {
            if (activeItem == addressItem) {
                // The province always comes from the primary wheel, whichever wheel moved.
                LocationProvider.LocationEntry entry = provinces.get(wheelPrimary.getCurrentItem());
                List<LocationProvider.LocationEntry> states = getRegionManager().getStates(entry.code);
                List<LocationProvider.LocationEntry> cities = null;
                if (entry != null) {
                    itemValue1 = entry.name;
                    // Moving the province reloads cities from getStates and resets the lower
                    // wheels to position 0, and the row takes the first city and first district. A
                    // province without cities gets a null city list and districts from getCities
                    // with a null city code, so the text becomes province-district.
                    if (wheel == wheelPrimary) {
                        if (states != null && states.size() > 0) {
                            this.cities = states;
                            entry = this.cities.get(0);
                            itemValue2 = entry.name;
                            cities = getRegionManager().getCities(
                                    provinces.get(wheelPrimary.getCurrentItem()).code, entry.code);
                        } else {
                            this.cities = null;
                            cities = getRegionManager().getCities(
                                    provinces.get(wheelPrimary.getCurrentItem()).code, null);
                        }
                        if (cities != null && cities.size() > 0) {
                            this.districts = cities;
                            itemValue3 = this.districts.get(0).name;
                        } else {
                            this.districts = null;
                        }

                        wheelSecondary.setViewAdapter(cityAdapter);
                        wheelTertiary.setViewAdapter(districtAdapter);

                        wheelSecondary.setCurrentItem(0);
                        wheelTertiary.setCurrentItem(0);
                    } else if (wheel == wheelSecondary) {
                        if (this.cities == null || this.cities.size() == 0) {
                            itemValue2 = "";
                            cities = getRegionManager().getCities(
                                    provinces.get(wheelPrimary.getCurrentItem()).code, null);
                        } else {
                            entry = this.cities.get(wheelSecondary.getCurrentItem());
                            if (entry != null) {
                                itemValue2 = entry.name;
                                cities = getRegionManager().getCities(
                                        provinces.get(wheelPrimary.getCurrentItem()).code,
                                        entry.code);
                            }
                        }

                        if (cities != null && cities.size() > 0) {
                            this.districts = cities;
                            itemValue3 = this.districts.get(0).name;
                        } else {
                            this.districts = null;
                        }

                        wheelTertiary.setViewAdapter(districtAdapter);

                        wheelTertiary.setCurrentItem(0);
                    } else if (wheel == wheelTertiary) {
                        if (this.cities == null || this.cities.size() == 0) {
                            itemValue2 = "";
                        } else {
                            itemValue2 = this.cities.get(wheelSecondary.getCurrentItem()).name;
                        }
                        if (this.districts == null || this.districts.size() == 0) {
                            itemValue3 = "";
                        } else {
                            itemValue3 = this.districts.get(wheelTertiary.getCurrentItem()).name;
                        }
                    }
                }
            } else if (activeItem == ageItem) {
                // Wheel positions map back to values; with minYear 1900, position 90 on the year
                // wheel is 1990.
                int year = wheelPrimary.getCurrentItem() + minYear;
                int month = wheelSecondary.getCurrentItem() + 1;
                int day = wheelTertiary.getCurrentItem() + 1;
                itemValue1 = String.valueOf(year);
                itemValue2 = String.valueOf(month);

                // When the year or month moves, the day wheel is resized and the day clamped to
                // the new month length. Moving from 31 January to February 2001 gives 28, so the
                // row reads "2001-2-28".
                if (wheel == wheelPrimary || wheel == wheelSecondary) {
                    updateDayRange(year, month);
                    wheelTertiary.setViewAdapter(dayAdapter);
                    if (dayCount < day) {
                        day = dayCount;
                    }
                    wheelTertiary.setCurrentItem(day - 1);
                    itemValue3 = String.valueOf(day);
                } else {
                    itemValue3 = String.valueOf(wheelTertiary.getCurrentItem() + 1);
                }
            }

            // Empty parts are skipped, so a province with no city gives "province-district".
            if (!TextUtils.isEmpty(itemValue2)) {
                itemValue1 += "-" + itemValue2;
            }
            if (!TextUtils.isEmpty(itemValue3)) {
                itemValue1 += "-" + itemValue3;
            }

            activeItem.setValueText(itemValue1);
        }
    }

    /**
     * Linear search of the gender-selected list for the row text. Returns the position of the
     * first match, or 0 when the text is empty or not found; this matches the list that
     * showIAmWheel installs.
     */
    private int computeIAmIndex() {
        int index = 0;
        String iAm = iAmItem.getValueText();
        if (!TextUtils.isEmpty(iAm)) {
            List<String> stringList = new ArrayList<String>();
            boolean male = TextUtils.equals(genderItem.getValueText(), "男");
            stringList = male ? firstOptions : secondOptions;
            for (String opt : stringList) {
                if (TextUtils.equals(iAm, opt)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Same search over the opposite list to computeIAmIndex, matching the list that
     * showWantFindWheel installs.
     */
    private int computeWantFindIndex() {
        int index = 0;
        String wantFind = wantFindItem.getValueText();
        if (!TextUtils.isEmpty(wantFind)) {
            List<String> stringList = new ArrayList<String>();
            boolean male = TextUtils.equals(genderItem.getValueText(), "男");
            stringList = male ? secondOptions : firstOptions;
            for (String opt : stringList) {
                if (TextUtils.equals(wantFind, opt)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Same search over togetherOptions; returns 0 when the text is empty or not found.
     */
    private int computeTogetherIndex() {
        int index = 0;
        String together = togetherItem.getValueText();
        if (!TextUtils.isEmpty(together)) {
            List<String> stringList = new ArrayList<String>();
            stringList = togetherOptions;
            for (String opt : stringList) {
                if (TextUtils.equals(together, opt)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }
}
