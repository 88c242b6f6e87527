package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ActionModeHost{ 
    /**
     * Read only through decoString. mKey[1] also feeds argument arithmetic at many call sites
     * (mKey[1] + 1 is 46), so editing any entry changes every string built from it.
     */
    private static final short mKey[] = {38, 45, -98, 103, -1852, -1853, -1875, -1867, -1852, -1846, -1865, -1861, -1874,
            -1844, -1852, -1853, -1865, -1861, -1874, -1844, -1856, -1863, -1865, -1852, -1853, -1875, -1867, -1852,
            -1846, -1881, -1855, -1861, -1843, -1877, -1845, -1877, -1847, -1869, -1866, -1839, -1873, -1849, -1884,
            -1850, -1866, -1859, -1852, -1853, -1875, -1867, -1852, -1846, -1873, -1849, -1884, -1850, -1866, -1859,
            -1852, -1853, -1875, -1867, -1852, -1846, -1864, -1878, -1858, -1861, -1855, -1858, -1846, -1873, -1863,
            -1852, -1868, -1855, -1865, -1855, -1871, -1874, -1843, -1882, -1838, -1861, -1870, -1853, -1890, -1873,
            -1849, -1862, -1867, -1818, -1911, -1859, -1860, -1855, -1859, -1830, -1877, -1877, -1843, -1872, -1783,
            -1890, -1830, -1852, -1853, -1870, -1855, -1859, -1858, -1877, -1846, -1855, -1863, -1859, -1877, -1852,
            -1895, -1863, -1868, -1845, -1873, -1824, -1899, -1852, -1835, -1887, -1861, -1824, -1881, -1884, -1850,
            -1866, -1859, -1852, -1853, -1875, -1867, -1852, -1846, -1864, -1878, -1858, -1861, -1855, -1858, -1846,
            -1866, -1859, -1865, -1871, -1862, -1847, -1856, -1878, -1852, -1853, -1875, -1867, -1852, -1846, -1873,
            -1863, -1852, -1868, -1852, -1895, -1863, -1868, -1845, -1873, -1824, -1899, -1852, -1783, -1939, -1859,
            -1834, -1887, -1861, -1834, -1879, -1856, -1878, -1781, -1861, -1852, -1853, -1875, -1867, -1852, -1846,
            -1865, -1861, -1874, -1844, -1856, -1880, -1846, -1858, -1872, -1859, -1850, -1863, -1852, -1868, -1822,
            -1897, -1852, -1869, -1840, -1818, -1904, -1799, -1890, -1860, -1830, -1852, -1895, -1863, -1868, -1845,
            -1873, -1824, -1899, -1852, -1835, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933,
            -1865, -1855, -1871, -1784, -1861, -1852, -1853, -1875, -1867, -1852, -1846, -1866, -1859, -1865, -1871,
            -1828, -1877, -1879, -1856, -1863, -1852, -1868, -1822, -1897, -1852, -1869, -1840, -1819, -1903, -1799,
            -1890, -1860, -1830, -1878, -1858, -1861, -1855, -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856,
            -1878, -1817, -1881, -1884, -1850, -1866, -1859, -1811, -1904, -1866, -1853, -1866, -1776, -1890, -1860,
            -1860, -1830, -1933, -1857, -1790, -1860, -1945, -1853, -1852, -1863, -1865, -1850, -1846, -1875, -1811,
            -1910, -1858, -1861, -1855, -1858, -1834, -1878, -1867, -1853, -1858, -1877, -1849, -1866, -1859, -1815,
            -1894, -1877, -1849, -1866, -1859, -1827, -1894, -1849, -1861, -1826, -1890, -1871, -1860, -1850, -1859,
            -1862, -1868, -1785, -1933, -1870, -1777, -1929, -1879, -1845, -1870, -1861, -1867, -1858, -1859, -1869,
            -1859, -1866, -1852, -1853, -1872, -1854, -1880, -1834, -1879, -1857, -1868, -1836, -1875, -1862, -1797,
            -1856, -1819, -1911, -1859, -1860, -1855, -1859, -1830, -1877, -1877, -1843, -1872, -1783, -1890, -1830,
            -1861, -1874, -1844, -1844, -1882, -1877, -1839, -1791, -1890, -1860, -1860, -1830, -1852, -1853, -1875,
            -1867, -1852, -1846, -1876, -1856, -1852, -1853, -1875, -1867, -1852, -1846, -1870, -1865, -1862, -1865,
            -1859, -1842, -1873, -1869, -1835, -1873, -1849, -1884, -1850, -1866, -1859, -1878, -1858, -1861, -1855,
            -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878, -1817, -1881, -1884, -1850, -1866, -1859,
            -1811, -1904, -1866, -1853, -1866, -1776, -1890, -1860, -1860, -1830, -1929, -1867, -1867, -1846, -1791,
            -1860, -1852, -1853, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868, -1844, -1881, -1849, -1871,
            -1852, -1853, -1873, -1850, -1874, -1857, -1854, -1855, -1806, -1933, -1846, -1855, -1863, -1858, -1875,
            -1790, -1883, -1891, -1865, -1871, -1828, -1877, -1879, -1856, -1869, -1848, -1878, -1858, -1842, -1861,
            -1870, -1853, -1791, -1944, -1858, -1863, -1844, -1817, -1834, -1859, -1863, -1862, -1841, -1868, -1871,
            -1878, -1858, -1861, -1855, -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878, -1817, -1881,
            -1884, -1850, -1866, -1859, -1822, -1879, -1872, -1852, -1791, -1890, -1860, -1860, -1830, -1863, -1852,
            -1868, -1826, -1880, -1877, -1849, -1862, -1865, -1782, -1900, -1885, -1878, -1777, -1938, -1861, -1865,
            -1776, -1926, -1863, -1860, -1869, -1782, -1928, -1861, -1861, -1863, -1865, -1851, -1859, -1806, -1865,
            -1857, -1858, -1868, -1854, -1859, -1878, -1858, -1861, -1855, -1858, -1827, -1895, -1852, -1830, -1897,
            -1852, -1869, -1781, -1890, -1860, -1830, -1852, -1853, -1875, -1867, -1852, -1846, -1864, -1858, -1873,
            -1849, -1862, -1867, -1859, -1865, -1871, -1828, -1877, -1879, -1856, -1824, -1877, -1877, -1843, -1872,
            -1783, -1890, -1830, -1852, -1853, -1863, -1865, -1852, -1866, -1859, -1865, -1871, -1839, -1881, -1845,
            -1879, -1856, 1304, -1852, -1853, -1875, -1867, -1852, -1846, -1866, -1859, -1865, -1871, -1828, -1877,
            -1879, -1856, -1839, -1813, -1862, -1849, -1884, -1850, -1866, -1859, -1776, -1914, -1875, -1873, -1861,
            -1850, -1866, -1859, -1782, -1886, -1860, -1852, -1853, -1864, -1878, -1858, -1861, -1855, -1858, -1846,
            -1873, -1863, -1852, -1868, -1846, -1875, -1811, -1910, -1858, -1861, -1855, -1858, -1834, -1878, -1867,
            -1853, -1858, -1877, -1849, -1866, -1859, -1815, -1894, -1877, -1849, -1866, -1859, -1827, -1894, -1849,
            -1861, -1826, -1890, -1871, -1860, -1850, -1859, -1862, -1868, -1852, -1853, -1875, -1867, -1852, -1846,
            -1862, -1862, -1877, -1849, -1873, -1847, -1871, -1865, 1945, -1852, -1895, -1863, -1868, -1845, -1873,
            -1824, -1899, -1852, -1835, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933, -1865,
            -1855, -1871, -1776, -1933, -1865, -1866, -1845, -1873, -1848, -1855, -1862, -1862, -1820, -1895, -1863,
            -1868, -1845, -1873, -1852, -1853, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868, -1844, -1870,
            -1864, -1848, -1866, -1858, -1863, -1865, -1852, -1853, -1875, -1867, -1852, -1846, -1876, -1856, -1852,
            -1858, -1873, -1849, -1862, -1867, -1847, -1873, -1849, -1884, -1850, -1866, -1859, -1852, -1853, -1875,
            -1867, -1852, -1846, -1881, -1855, -1861, -1843, -1873, -1849, -1884, -1850, -1866, -1859, -1846, -1873,
            -1851, -1852, -1871, -1830, -1899, -1852, -1849, -1863, -1873, -1815, -1891, -1865, -1871, -1830, -1879,
            -1856, -1878, -1817, -1881, -1884, -1850, -1866, -1859, -1822, -1879, -1872, -1852, -1791, -1890, -1860,
            -1860, -1830, -1852, -1853, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868, -1844, -1863, -1873,
            -1865, -1860, -1855, -1858, -1846, -1873, -1857, -1865, -1851, -1852, -1895, -1863, -1868, -1845, -1873,
            -1824, -1899, -1852, -1835, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933, -1865,
            -1855, -1871, -1878, -1858, -1861, -1855, -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878,
            -1817, -1881, -1884, -1850, -1866, -1859, -1811, -1904, -1866, -1853, -1866, -1776, -1890, -1860, -1860,
            -1830, -1869, -1848, -1878, -1858, -1842, -1861, -1870, -1853, -1791, -1930, -1855, -1871, -1867, -1846,
            -1817, -1834, -1863, -1852, -1868, -1822, -1897, -1852, -1869, -1840, -1817, -1905, -1799, -1890, -1860,
            -1830
          };
    /**
     * Not final, and its bits pick decoString arguments at call sites: key & 0x37 is 18, key &
     * 0x34 is 16, key >>> 2 is 22, key & 0x1ef is 74. Changing it changes those strings.
     */
    private static int key = 'Z';
    public EditText editText;
    /**
       当前所处的Activity
    */
    Activity act = null;    
    private String pkgName = "" ;
    public EditText editText2= null;
    /**
       左按钮。
    */
    public ImageButton imgBtnLeft= null;
    /**
       右按钮。
    */
    public ImageButton imgBtnRight= null;
    public TextView textView= null;
    public String textColor = null;
    /**
       文字的大小应该是0，代表了默认大小。
    */
    public int textSize = 0;
    protected TextView textView2= null;
    public String titleText = null;
    public String textColor2 = null;
    /**
       Still zero meaning default size as textSize
     */
    public int textSize2 = 0;
    protected TextView countDownView = null;
    public String toastText = null;
    RelativeLayout relativeLayout = null;
    LinearLayout linearLayout = null;
    LinearLayout linearLayout2 = null;
    private LinearLayout linearLayout3 = null;
    private LinearLayout linearLayout5= null;
    private LinearLayout linearLayout4= null;
    private LinearLayout linearLayout6= null;
    public boolean hasEtPlus= false;
    private ImageView imgView2 = null;
    public boolean flag = false;
    public String bgColor = null;
    public String titleIcon = null;
    public boolean showTitleImage = false;
    public boolean reverseButtons = false;
    public boolean useTitleBitmap = false;
    public Bitmap titleBitmap = null;
    public EditText[] editTextArr = null;
    public int textSize3 = 0;
    public int height = 0;
    public int gravity = 3;
    public String layoutName = "";
    public int fieldCount = 0;
    public String layoutNames = "";
    public int pickedFieldCount = 0;
    public int pickedFields[] = null;
    public boolean enabled = false;
    private String typeName = "";
    Handler handler = new Handler();
    public String strSpRatio_Width= null;
    public String strSpRatio_Height = null;
    public String inputLayoutSpec = null;
    /**
       Screen density in dpi.
    */
    protected int density = 0;

    
    /**
       specified width of the panel, only used on extra-large screens.
     */
    public int panelWidth=0;
    public int sw=0;
    public int ew=0;
    public int panelGravity=Gravity.CENTER_HORIZONTAL;
    private boolean xlargeScreen=false;
    
    public boolean expandTitleWidth=false;
    public boolean shrinkTitleWidth=false;

    /**
     * context must be an Activity, since it is cast here. Density and the xlarge check are read
     * once and are not refreshed when the configuration changes.
     */
    public ActionModeHost(Context context,String str){
        act = (Activity)context;
        pkgName = str;
        DisplayMetrics dm=new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        density=dm.densityDpi;
        xlargeScreen = ((context.getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Runs only once. When linearLayout3 is already set it returns at once, so fields such as
     * bgColor, layoutName, titleIcon, enabled or hasEtPlus must be set before the first call.
     * Later changes to them are ignored here.
     */
    public void setupViews(){
        DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(73,3,71));
        if(linearLayout3 != null){
            return;
        }
        // Every view is looked up by resource name inside pkgName. getIdentifier returns 0 for an
        // unknown name, and findViewById then returns null.
        relativeLayout = (RelativeLayout) act.findViewById(act.getResources().
                                                           getIdentifier(decoString(78,12,41),
                                                                         decoString(73,1,70),pkgName));

        if(bgColor != null && !bgColor.equals("")){
            LinearLayout ll = (LinearLayout)act.findViewById(act.getResources().getIdentifier(decoString(78,13,355)
                                                                                             ,decoString(73,1,70)
                                                                                             ,pkgName));
            LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams)ll.getLayoutParams();
            lp.topMargin = 0;
            ll.setLayoutParams(lp);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // same holds for textColor, textColor2 and the colour part of titleIcon.
            relativeLayout.setBackgroundColor(Color.parseColor(bgColor));
        }

        
        // panelWidth, sw and ew only take effect on SCREENLAYOUT_SIZE_XLARGE screens. sw and ew
        // become the left and right margins of the panel.
        if(panelWidth >0 && xlargeScreen){ 
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(panelWidth,FrameLayout.LayoutParams.FILL_PARENT);
            lp.gravity = panelGravity;
            lp.leftMargin=sw;
            lp.rightMargin=ew;
            relativeLayout.setLayoutParams(lp);
        }
        
        linearLayout2 = (LinearLayout) act.findViewById(act.getResources().getIdentifier(decoString(78,14,722),decoString(73,1,70),pkgName));
        // typeName comes from the tag of linearLayout2 and later chooses the extra margins in
        // compactLayout, tightenInputPanel and updateMarginsFor.
        typeName = StringUtil.orEmpty((String) linearLayout2.getTag());
        DebugLog3.logInfo(decoString(mKey[1] + 1,(mKey[1] + 1) >>> 1,(mKey[1] + 1) >>> 1 | 0x360),decoString(76,key & 0x34,key & 0x34 | 0x282) + typeName);
        linearLayout = (LinearLayout)
            act.findViewById(act.getResources().getIdentifier(decoString(78,23,18),decoString(73,1,70)
                                                              ,pkgName));
        linearLayout3 = (LinearLayout)
            act.findViewById(act.getResources().getIdentifier(decoString(78,key & 0x34,815),decoString(73,1,70)
                                                              ,pkgName));
        linearLayout5 = (LinearLayout)
            act.findViewById(act.getResources().getIdentifier(decoString(78,21,403),decoString(73,1,70)
                                                              ,pkgName));
        linearLayout6 = (LinearLayout)
            act.findViewById(act.getResources().getIdentifier(decoString(78,21,794),decoString(73,1,70)
                                                              ,pkgName));

        textView= (TextView) act
            .findViewById(act.getResources().getIdentifier(decoString(78,10,-1),decoString(73,1,70)
                                                           ,pkgName));

        if(textColor != null && !textColor.equals("")){
            textView.setTextColor(android.graphics.Color.parseColor(textColor));
        }
        
        if(textSize != 0){
                DebugLog3.logInfo(decoString(mKey[1] + 1,25,213),decoString(68,12,383) + textSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
        
        if(titleText != null && !titleText.equals("")){
            textView2 = (TextView)
                act.findViewById(act.getResources().getIdentifier(decoString(78,17,182),decoString(73,1,70)
                                                                  ,pkgName));
            textView2.setText(titleText);
            textView2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            textView2.setVisibility(View.VISIBLE);

            if(textColor2 != null && !textColor2.equals("")){
                textView2.setTextColor(android.graphics.Color.parseColor(textColor2));
            }
            if(textSize2 != 0){
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize2);
            }
        }
        editText = (EditText)
            act.findViewById(act.getResources().getIdentifier(decoString(78,14,238),decoString(73,1,70)
                                                              ,pkgName));

        DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(67,28,518)+layoutName);
        DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(67,29,910)+fieldCount);

        LinearLayout linearLayout7 = null;
        // A failed lookup is swallowed, so linearLayout7 stays null and the single-input branch
        // below is taken.
        try{
            linearLayout7 = (LinearLayout) act.findViewById(act.getResources()
                                                            .getIdentifier(decoString(78,21,130)
                                                                           ,decoString(73,1,70),pkgName));
        }catch(Exception e){
        }
            
        // layoutName takes precedence over layoutNames. Either one replaces editText with the
        // multi-field group, and with neither set the plain editText is shown.
        if(linearLayout7 != null
           && layoutName != null && !layoutName.equals("")){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(67,33,266));
            editText.setVisibility(View.GONE);
            linearLayout7.setVisibility(View.VISIBLE);
                
            LinearLayout linearLayout8 = (LinearLayout)act.findViewById(
                                                                      act.getResources()
                                                                      .getIdentifier(layoutName,decoString(73,1,70),pkgName)
                                                                      );
            linearLayout8.setVisibility(View.VISIBLE);
            // Field ids are layoutName, the separator and a 0-based index. fieldCount 3 looks up
            // suffixes 0, 1 and 2. fieldCount 0 yields an empty array.
            editTextArr = new EditText[fieldCount];
            for(int i = 0; i < fieldCount ; i ++){
                editTextArr[i] = (EditText)act.findViewById(
                                                            act.getResources().getIdentifier(layoutName + decoString(63,0,305) + i,decoString(73,1,70),pkgName));
            }
        }else if(linearLayout7 != null
                 && layoutNames != null && !layoutNames.equals("")){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(83,34,831) + layoutNames);
            editText.setVisibility(View.GONE);
            linearLayout7.setVisibility(View.VISIBLE);                
            LinearLayout linearLayout8 =(LinearLayout)act.findViewById(
                                                          act.getResources().getIdentifier(layoutNames,decoString(73,1,70),pkgName));
            linearLayout8.setVisibility(View.VISIBLE);
            // pickedFields holds 1-based positions and needs at least pickedFieldCount entries.
            // The entry 4 looks up suffix 3.
            editTextArr = new EditText[pickedFieldCount];
            for(int i = 0; i < pickedFieldCount ; i ++){
                DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(83,34,831) + layoutNames + decoString(63,0,305) + (pickedFields[i] - 1));
                editTextArr[i] = (EditText)act.findViewById(
                                                            act.getResources().getIdentifier(layoutNames + decoString(63,0,305) + (pickedFields[i] - 1),decoString(73,1,70),pkgName));
                editTextArr[i].setBackgroundResource(act.getResources().getIdentifier(decoString(78,14,626)
                                                                                      ,decoString(68,7,key & 0x1ef),pkgName));
            }
        }else{
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(67,35,424));
            if(linearLayout7 != null){
                linearLayout7.setVisibility(View.GONE);
            }
            editText.setVisibility(View.VISIBLE);
            // Disabled inputs get TYPE_NULL as well as losing focus, so neither the soft keyboard
            // nor the copy and paste menu can show up.
            if(!enabled){ //非启用状态，焦点设为false，这样不会出现输入法也不会出现复制、粘贴菜单。
                DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(70,key & 0x34,939) + enabled);
                editText.setFocusable(false);
                editText.setInputType(InputType.TYPE_NULL);
            }else{
                DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(70,15,497) + enabled);
                // The enabled input stays focusable but not clickable. The keyboard is hidden from
                // a runnable posted at the front of the queue, and touches go to
                // PostTouchListener.
                editText.setFocusable(true);
                editText.setClickable(false);
                handler.postAtFrontOfQueue(new KeyboardHider(this));
                editText.setOnTouchListener(new PostTouchListener(this));
                try {
                    // The custom selection callback is installed only if the class found by name
                    // has a public method with the decoded name. If the method is absent, only a
                    // warning is logged. If the class is absent, ClassNotFoundException is
                    // swallowed and nothing is installed.
                    Class c = Class.forName(decoString(65,key >>> 2,key | 0x181));
                    Method methods[] = c.getMethods();
                    Method method = null;
                    for(Method m:methods){
                        if(m.getName().equals(decoString(83,35,687))){
                            DebugLog3.logInfo(decoString(mKey[1] + 1,33,737),decoString(67,6,577));
                            method = m;
                        }
                    }
                    if(method != null){
                        DebugLog3.logInfo(decoString(mKey[1] + 1,(mKey[1] + 1) >>> 1,(mKey[1] + 1) >>> 1 | 0x360),decoString(83,mKey[1] - 1,305));
                        editText.setCustomSelectionActionModeCallback(new EditActionCallback(this)); 
                    }else{
                        Log.w(decoString(mKey[1] + 1,(mKey[1] + 1) >>> 1,(mKey[1] + 1) >>> 1 | 0x360),decoString(83,mKey[1] - 1,305));                        
                    }
                } catch (ClassNotFoundException e) {
                }                       
            }
            // gravity defaults to 3, the value of Gravity.LEFT, so by default the input's own
            // gravity is left untouched.
            if(gravity != Gravity.LEFT){
                editText.setGravity(gravity);
            }
            if(textSize3 != 0){
                // setTextSize(float) uses sp, unlike textSize and textSize2, which are applied in
                // pixels.
                editText.setTextSize(textSize3);
            }
        }

        linearLayout4 = (LinearLayout)
            act.findViewById(act.getResources().getIdentifier(decoString(78,10,151),decoString(73,1,70)
                                                              ,pkgName));
        String[] iia = null;
        if(titleIcon != null && !titleIcon.equals("")){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(67,16,583) + titleIcon);
            // Layout of titleIcon after splitting: part 0 is the icon drawable and part 1 the top
            // and bottom margin in pixels. Part 2 is a colour, and parts 3 and 4 are the left and
            // right button drawables. With more than one part, parts 2, 3 and 4 are all read, so
            // the string then needs at least five parts. Trailing empty parts are kept by the
            // negative split limit, so an empty final part still counts.
            iia = titleIcon.split(decoString(12,0,100), -1);
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(76,14,955) + iia[0]);
            ImageView img = (ImageView)act.findViewById(act.getResources().getIdentifier(decoString(78,key & 0x34,776)
                                                                                        ,decoString(73,1,70),pkgName));
            img.setVisibility(View.VISIBLE);
            linearLayout4.setBackgroundDrawable(null);
            img.setImageResource(act.getResources().getIdentifier(iia[0],
                                                                  decoString(68,7,key & 0x1ef)
                                                                  ,pkgName));

            if(iia.length > 1){
                DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(76,14,199) + iia[1]);
                DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(76,14,252) + iia[2]);
                LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)linearLayout4.getLayoutParams();
                try{
                    // A non-numeric margin is logged and the previous margins are kept, but the
                    // params are still applied below.
                    lp.topMargin = lp.bottomMargin = Integer.parseInt(iia[1]);
                }catch(NumberFormatException e){
                    Log.e(decoString(78,6,770), decoString(76,31,546));
                        
                }
                linearLayout4.setLayoutParams(lp);
                if(!iia[2].equals("") ){
                    LinearLayout ll = (LinearLayout)act.findViewById(act.getResources().getIdentifier(decoString(78,key >>> 2,865)
                                                                                                     ,decoString(73,1,70)
                                                                                                     ,pkgName));
                    ll.setVisibility(View.VISIBLE);
                    ll.setBackgroundColor(Color.parseColor(iia[2]));
                }
            }
        }else if(showTitleImage){
            LinearLayout ll = (LinearLayout)act.findViewById(act.getResources().getIdentifier(decoString(78,17,53)
                                                                                             ,decoString(73,1,70)
                                                                                             ,pkgName));

            if(useTitleBitmap && titleBitmap != null){
                ImageView img = (ImageView)act.findViewById(act.getResources().getIdentifier(decoString(78,13,674)
                                                                                             ,decoString(73,1,70)
                                                                                             ,pkgName));
                img.setImageBitmap(titleBitmap);
            }
            ll.setVisibility(View.VISIBLE);            
            linearLayout4.setVisibility(View.GONE);
        }
            
        if(toastText != null && !toastText.equals("")){
            TextView countDownView =(TextView)act.findViewById(
                                                               act.getResources().getIdentifier(decoString(78,key & 0x34,459),decoString(73,1,70)
                                                                                                ,pkgName));
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(toastText);
            linearLayout4.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        }
            
        imgBtnLeft = (ImageButton)
            act.findViewById(act.getResources().getIdentifier(decoString(78,8,395),decoString(73,1,70)
                                                              ,pkgName));

        imgBtnLeft.setContentDescription(decoString(54837,1,736));
        // iia is non-null only when titleIcon was set. The button's background drawable name is
        // the icon name plus a fixed suffix, and a failed lookup is swallowed, leaving the
        // button's defaults.
        if(iia != null && iia.length > 1
           && !iia[3].equals(""))
            {
                try{
                    imgBtnLeft.setImageResource(act.getResources().getIdentifier(iia[3],
                                                                                 decoString(68,7,key & 0x1ef)
                                                                                 ,pkgName));
                    imgBtnLeft.setBackgroundResource(act.getResources().getIdentifier(iia[3] + decoString(63,2,792)
                                                                                      ,decoString(68,7,key & 0x1ef)
                                                                                      ,pkgName));
                }catch(Exception e){
                }
            }
        imgBtnRight = (ImageButton)
            act.findViewById(act.getResources().getIdentifier(decoString(78,12,599),decoString(73,1,70)
                                                              ,pkgName));

        imgBtnRight.setContentDescription(decoString(52680,1,640));
        if(iia != null && iia.length > 1
           && !iia[4].equals(""))
            {
                try{
                    imgBtnRight.setImageResource(act.getResources().getIdentifier(iia[4],
                                                                                  decoString(68,7,key & 0x1ef)
                                                                                  ,pkgName));
                    imgBtnRight.setBackgroundResource(act.getResources().getIdentifier(iia[4] + decoString(63,2,792)
                                                                                       ,decoString(68,7,key & 0x1ef)
                                                                                       ,pkgName));
                }catch(Exception e){
                }
            }
            
            // The second input mirrors the first: the same gravity, sp text size, enabled handling
            // and selection-callback check. Its touch and callback classes differ.
            if(hasEtPlus){
                editText2 = (EditText)act.findViewById(
                                                       act.getResources().getIdentifier(decoString(78,17,641),decoString(73,1,70)
                                                                                        ,pkgName));

                if(gravity != Gravity.LEFT){
                    editText2.setGravity(gravity);
                }
                if(textSize3 != 0){
                    editText2.setTextSize(textSize3);
                }
                editText2.setVisibility(View.VISIBLE);
                if(!enabled){ //非启用状态，焦点设为false，这样不会出现输入法也不会出现复制、粘贴菜单。
                    editText2.setFocusable(false);
                    editText2.setInputType(InputType.TYPE_NULL);
                }else{
                    editText2.setFocusable(true);
                    editText2.setClickable(false);
                    handler.postAtFrontOfQueue(new HideKeyboardRunnable(this));
                    editText2.setOnTouchListener(new TouchForwarder(this));
                    try {
                        Class c = Class.forName(decoString(65,key >>> 2,key | 0x181));
                        Method methods[] = c.getMethods();
                        Method method = null;
                        for(Method m:methods){
                            if(m.getName().equals(decoString(83,35,687))){
                                DebugLog3.logInfo(decoString(mKey[1] + 1,33,737),decoString(67,6,577));
                                method = m;
                            }
                        }
                        if(method != null){
                            DebugLog3.logInfo(decoString(mKey[1] + 1,(mKey[1] + 1) >>> 1,(mKey[1] + 1) >>> 1 | 0x360),decoString(83,mKey[1] - 1,305));
                            editText2.setCustomSelectionActionModeCallback(new EditActionCallback(this)); 
                        }else{
                            Log.w(decoString(mKey[1] + 1,(mKey[1] + 1) >>> 1,(mKey[1] + 1) >>> 1 | 0x360),decoString(83,mKey[1] - 1,305));                        
                        }
                    } catch (ClassNotFoundException e) {
                    }                       
                }
                imgView2 = (ImageView)act
                    .findViewById(act.getResources().getIdentifier(decoString(78,12,100),decoString(73,1,70)
                                                                   ,pkgName));
                imgView2.setVisibility(View.VISIBLE);
            }else{
                if(editText2 !=null){
                    editText2.setVisibility(View.GONE);
                }
                if(imgView2 != null){
                    imgView2.setVisibility(View.GONE);
                }
            }
    }

    /**
     * screenWidth is in pixels. For 1080 the input panel's top margin becomes 216 and the input
     * height 720, unless the height field or inputLayoutSpec overrides it.
     */
    public void expand(int screenWidth){
        linearLayout3.setVisibility(View.VISIBLE);
        if(textView2 != null){
                textView2.setVisibility(View.VISIBLE);
        }
        linearLayout5.setOrientation(LinearLayout.VERTICAL);
        // flag true skips all margin and size changes here and in the other layout methods. Only
        // visibility, orientation and gravity still change.
        if(!flag){
            setInputTopMargin(screenWidth / 5);
            if(hasEtPlus){
                applyMargins(editText,(int)(screenWidth / 1.5),15,30,5);
                applyMargins(editText2,(int)(screenWidth / 1.5),15,5,30);
                ImageView imgView = imgView2;
                LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)imgView.getLayoutParams();
                lp.topMargin = 10;
                imgView.setLayoutParams(lp);
            }else{
                applyMargins(editText,(int)(screenWidth / 1.5),15,40,40);
            }
            if(reverseButtons){
                // The ratio string starts with the separator, so its width part is empty.
                // applyLeftButtonLayout and applyRightButtonLayout then keep the buttons' width
                // and set only the height, converted from the dp value of screenWidth / 1.5.
                strSpRatio_Width=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                strSpRatio_Height=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                // reverseButtons swaps which side of each button gets the larger margin.
                applyLeftButtonLayout(5,80);
                applyRightButtonLayout(80,5);
            }else{
                strSpRatio_Width=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());                    
                strSpRatio_Height=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                applyLeftButtonLayout(80,5);
                applyRightButtonLayout(5,80);
            }
        }
    }
    /**
     * Reverses expand: the row goes horizontal and the input panel's top margin goes to 0. -1
     * keeps the current input height.
     */
    public void collapse(){
        linearLayout3.setVisibility(View.GONE);
        if(textView2 != null){
                textView2.setVisibility(View.GONE);
        }
        linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5
            .setGravity(Gravity.CENTER_VERTICAL);
        if(!flag){
            LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams)linearLayout5.getLayoutParams();
            lp.topMargin = 15;
            lp.leftMargin = lp.leftMargin;
            lp.rightMargin = lp.rightMargin;
            linearLayout5.setLayoutParams(lp);
            setInputTopMargin(0);
            if(hasEtPlus){
                applyMargins(editText,-1,0,0,5);
                applyMargins(editText2,-1,0,5,0);
                ImageView imgView = imgView2;
                LinearLayout.LayoutParams lp2 =
                    (LinearLayout.LayoutParams)imgView.getLayoutParams();
                lp2.topMargin = 0;
                imgView.setLayoutParams(lp2);
            }else{
                applyMargins(editText,-1,0,10,0);
            }
            applyLeftButtonLayout(5,5);
            applyRightButtonLayout(5,5);
        }
    }
    /**
     * Unlike expand, this hides linearLayout4. The extra input margins apply only when typeName
     * matches the decoded type name.
     */
    public void compactLayout(int screenWidth){
        linearLayout4.setVisibility(View.GONE);
        if(textView2 != null){
            textView2.setGravity(Gravity.NO_GRAVITY);
        }
        if(!flag){
            if(reverseButtons){
                strSpRatio_Width=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                strSpRatio_Height=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                applyLeftButtonLayout(5,40);
                applyRightButtonLayout(40,5);
            }else{
                strSpRatio_Width=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                strSpRatio_Height=decoString(6,0,100)+(int)CryptoUtils.pxToDp((int)(screenWidth / 1.5),act.getApplicationContext());
                applyLeftButtonLayout(40,5);
                applyRightButtonLayout(5,40);
            }
            if(typeName.equals(decoString(key & 0x1e7,6,349))){
                LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)editText.getLayoutParams();
                lp.topMargin = 5;
                editText.setLayoutParams(lp);
                LinearLayout.LayoutParams lp2 =
                    (LinearLayout.LayoutParams)linearLayout6.getLayoutParams();
                lp2.topMargin = 5;
                linearLayout6.setLayoutParams(lp2);
                setInputTopMargin(screenWidth / 5);
                // Returns early when there is no second input, so imgView2 is read only when
                // hasEtPlus is true.
                if(!hasEtPlus){
                    applyMargins(editText,(int)(screenWidth / 1.5),15,40,40);
                    return;
                }
                applyMargins(editText,(int)(screenWidth / 1.5),15,30,5);
                applyMargins(editText2,(int)(screenWidth / 1.5),15,5,30);
                ImageView imgView = imgView2;
                LinearLayout.LayoutParams lp3 =
                    (LinearLayout.LayoutParams)imgView.getLayoutParams();
                lp3.topMargin = 10;
                imgView.setLayoutParams(lp3);
            }
        }
    }
    public void tightenInputPanel(){
        if(textView2 != null){
            textView2.setGravity(8);
        }
        if(!flag && typeName.equals(decoString(key & 0x1e7,6,349))){
            LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams)linearLayout5.getLayoutParams();
            lp.topMargin = 2;
            linearLayout5.setLayoutParams(lp);
        }
    }
    /**
     * Order of precedence: expandTitleWidth, then shrinkTitleWidth, then hasEtPlus, then the
     * single input. For screenWidth 1080 the input height is 756.
     */
    public void expandWide(int screenWidth){
        if(textView2 != null){
            textView2
                .setGravity(8);
        }
        if(flag){
            return;
        }
        // Sets linearLayout4 to 65 px high unless showTitleImage is on.
        adjustIconHeight();
        if(expandTitleWidth){
            applyMargins(editText,(int)(screenWidth * 0.7),0,40,500);
        }else if(shrinkTitleWidth){
            applyMargins(editText,(int)(screenWidth * 0.7),0,500,40);                    
        }else if(hasEtPlus){
            applyMargins(editText,(int)(screenWidth * 0.7),0,200,10);
            applyMargins(editText2,(int)(screenWidth * 0.7),0,10,200);
            ImageView imgView = imgView2;
            LinearLayout.LayoutParams lp2 =
                (LinearLayout.LayoutParams)imgView.getLayoutParams();
            lp2.topMargin = 0;
            imgView.setLayoutParams(lp2);
        }else{
            applyMargins(editText,(int)(screenWidth * 0.7),0,200,200);
        }
                    
        LinearLayout.LayoutParams lp3 =
            (LinearLayout.LayoutParams)textView.getLayoutParams();
        lp3.topMargin=25;
        lp3.bottomMargin = 25;
        textView.setLayoutParams(lp3);

        if(reverseButtons){
            applyLeftButtonLayout(10,300);
            applyRightButtonLayout(300,10);
        }else{
            applyLeftButtonLayout(300,10);
            applyRightButtonLayout(10,300);
        }
    }

    /**
     * On non-medium densities the left offset of linearLayout7 is 300 px instead of 150. For
     * screenWidth 1080 the input height is 432.
     */
    public void layoutWithMeasure(int screenWidth){
        if(textView2 != null){
            textView2
                .setGravity(Gravity.NO_GRAVITY);
        }
        if(flag){
            return;
        }
        adjustIconHeight();
        if(expandTitleWidth || shrinkTitleWidth){
            String panelName = decoString(78,21,130);
            int px=150;
            if(density!=DisplayMetrics.DENSITY_MEDIUM){
                px=300;
            }
            LinearLayout linearLayout7 = (LinearLayout) act.findViewById(act.getResources()
                                                                   .getIdentifier(panelName
                                                                                  ,decoString(73,1,70),pkgName));
            if(linearLayout7 != null){
                LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams)
                    linearLayout7.getLayoutParams();
                
                lp7.leftMargin = px;
                lp7.rightMargin = 20;
                linearLayout7.setVisibility(View.VISIBLE);
            }else{
                DebugLog3.logInfo(decoString(mKey[1] + 1,21,161),panelName + decoString(0,6,299));
            }
            applyMargins(editText,-1,0,30,290);
        }else if(hasEtPlus){
            applyMargins(editText,(int)(screenWidth * 0.4),0,100,10);
            applyMargins(editText2,(int)(screenWidth * 0.4),0,10,100);
            ImageView imgView = imgView2;
            LinearLayout.LayoutParams lp2 =
                (LinearLayout.LayoutParams)imgView.getLayoutParams();
            lp2.topMargin = 0;
            imgView.setLayoutParams(lp2);
        }else{
            applyMargins(editText,(int)(screenWidth * 0.4),0,100,100);
        }
        LinearLayout.LayoutParams lp3 =
            (LinearLayout.LayoutParams)textView.getLayoutParams();
        lp3.topMargin=50;
        lp3.bottomMargin = 50;
        textView.setLayoutParams(lp3);
        if(density!=DisplayMetrics.DENSITY_MEDIUM){
            // Scales the title text by 1.5 in pixels, for example 40 px becomes 60 px.
            textView.setTextSize(
                                 TypedValue.COMPLEX_UNIT_PX
                                 ,(int)(textView.getTextSize() * 1.5));
                //把EditText的上下margin调大
            LinearLayout.LayoutParams lp3_2 =
                (LinearLayout.LayoutParams)linearLayout6.getLayoutParams();
            // Shifting left by one doubles the panel's current top margin, for example 15 becomes
            // 30.
            setInputTopMargin((int)(lp3_2.topMargin
                                                       << 1));
            // measure(0, 0) passes an UNSPECIFIED spec, so each button reports its natural size.
            // The width part is the measured width converted to dp, the height part is half the
            // measured height.
            imgBtnLeft.measure(0,0);
            imgBtnRight.measure(0,0);
            strSpRatio_Width=""+(int)CryptoUtils.pxToDp(imgBtnLeft.getMeasuredWidth(),act.getApplicationContext()) +
                decoString(6,0,100)+ imgBtnLeft.getMeasuredHeight()/2
                ;
            strSpRatio_Height=""+(int)CryptoUtils.pxToDp(imgBtnRight.getMeasuredWidth(),act.getApplicationContext()) +
                decoString(6,0,100)+ imgBtnRight.getMeasuredHeight()/2
                ;
        }              
        if(reverseButtons){
            applyLeftButtonLayout(10,100);
            applyRightButtonLayout(100,10);
        }else{
            applyLeftButtonLayout(100,10);
            applyRightButtonLayout(10,100);
        }
    }

    /**
     * width is not read here. height is handed to OverlayLayoutRunnable, posted so that it runs
     * after linearLayout has been laid out.
     */
    protected void updateMarginsFor(String layoutType,int width, int height) {
        if(textView2 != null){
            textView2.setGravity(8);
        }

        if(!flag){
            LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT
                                                                           );
            LinearLayout.LayoutParams lp7 =
                    (LinearLayout.LayoutParams)
                        editText.getLayoutParams();
            lp7.topMargin=10;
            // The matching layoutType gets a 20 px bottom margin, any other gets 10. The same rule
            // applies to linearLayout6 below.
            lp7.bottomMargin = layoutType.equals(decoString(key & 0x1f4,6,512)) ? 20:10;
            lp7.weight = 1;
            editText
                .setLayoutParams(lp7)
                ;
            LinearLayout.LayoutParams lp7_2 =
                (LinearLayout.LayoutParams)linearLayout6.getLayoutParams();


            lp7_2.topMargin=10;
            lp7_2.bottomMargin = layoutType.equals(decoString(key & 0x1f4,6,512)) ? 20:10;
            // editText and linearLayout6 share the row with weights 1 and 2.
            lp7_2.weight = 2;
            linearLayout6.setLayoutParams(lp7_2);
            editText.measure(0,0);
            strSpRatio_Width=decoString(6,0,100);
            // At medium density the full measured input height is used, otherwise half of it.
            // Because the width part is empty, both buttons keep their width.
            strSpRatio_Width+=density==DisplayMetrics.DENSITY_MEDIUM ? editText.getMeasuredHeight() :editText.getMeasuredHeight()/2;
            strSpRatio_Height=decoString(6,0,100)+
                (density==DisplayMetrics.DENSITY_MEDIUM ? editText.getMeasuredHeight() :editText.getMeasuredHeight()/2);

            applyLeftButtonLayout(10,10);
            applyRightButtonLayout(10,10);
            linearLayout.post(new OverlayLayoutRunnable(this,height));
        }

        linearLayout3
            .setBackgroundResource(act.getResources().getIdentifier(
                                                                    decoString(78,9,9),decoString(68,7,key & 0x1ef)
                                                                    ,pkgName))
            ;
        // Any non-null bgColor clears the background here, even an empty one that setupViews
        // ignored.
        if(bgColor != null){

            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        linearLayout4.setVisibility(View.GONE);
        linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5.setBackgroundColor(Color.WHITE);
    }

    /**
     * Sets the top margin of the input panel; -1 keeps the current margin.
     */
    private void setInputTopMargin(int p1){
        // -1 keeps the current top margin, and any other value is taken as pixels.
        LinearLayout.LayoutParams lp2 =
            (LinearLayout.LayoutParams)linearLayout6.getLayoutParams();
        lp2.topMargin = p1 == -1 ? lp2.topMargin:p1;
        linearLayout6
            .setLayoutParams(lp2)
            ;
    }

    /**
     * A no-op when showTitleImage is on, so the title image keeps its own height.
     */
    private void adjustIconHeight() {
        if(showTitleImage){
            return;
        }
        LinearLayout.LayoutParams lp7 =
            (LinearLayout.LayoutParams)linearLayout4.getLayoutParams();
        lp7.height = 65;
        linearLayout4.setLayoutParams(lp7);
    }

    /**
     *  set the input margins; -1 keeps the current value
     */
    private void applyMargins(EditText main_panel, int p0, int p1,
                                     int p2,int p3) {
        // p0 is the height, p1 the top margin, p2 the left margin and p3 the right margin, all in
        // pixels. For each of them -1 keeps the current value.
        LinearLayout.LayoutParams lp2 =
            (LinearLayout.LayoutParams)main_panel.getLayoutParams();
        lp2.topMargin = p1 == -1 ? lp2.topMargin : p1;
        lp2.leftMargin = p2 == -1 ? lp2.leftMargin: p2;
        lp2.rightMargin = p3 == -1 ? lp2.rightMargin: p3;
        // inputLayoutSpec replaces width, height and bottom margin with dp values and ignores p0
        // and the height field. It needs three numeric parts joined by the separator, because
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric part.
        if(inputLayoutSpec != null){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(69,15,611)+ inputLayoutSpec);
            String[]specSplit = inputLayoutSpec.split(decoString(6,0,100));
            if(specSplit[0] != null ){
                lp2.width = (int)CryptoUtils.dpToPx(Integer.parseInt(specSplit[0]) , act.getApplicationContext());
            }
            if(specSplit[1] != null){
                lp2.height = (int)CryptoUtils.dpToPx(Integer.parseInt(specSplit[1]) , act.getApplicationContext());
            }
            if(specSplit[2] != null){//设置margin bottom
                lp2.bottomMargin = (int)CryptoUtils.dpToPx(Integer.parseInt(specSplit[2]) , act.getApplicationContext());
            }
        }else{
            // A non-zero height field wins over p0. Otherwise p0 is used, with -1 keeping the
            // current height.
            lp2.height = height != 0 ? height:(p0 == -1 ? lp2.height:p0);
        }
        main_panel.setLayoutParams(lp2);
    }
    /**
     * Margins are in pixels and the ratio parts are in dp. An empty part keeps the current width
     * or height. Once strSpRatio_Width is set, it must contain the separator followed by a second
     * part.
     */
    private void applyLeftButtonLayout( int p2,int p3) {
        LinearLayout.LayoutParams lp3 =
            (LinearLayout.LayoutParams)imgBtnLeft.getLayoutParams();
        lp3.leftMargin = p2;
        lp3.rightMargin = p3;
        if(strSpRatio_Width != null){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(79,15,368)+ strSpRatio_Width);
            String[]bbArr = strSpRatio_Width.split(decoString(6,0,100));
            if(bbArr[0] != null  && !bbArr[0].equals("")){
                lp3.width = (int)CryptoUtils.dpToPx(Integer.parseInt(bbArr[0]) , act.getApplicationContext());
            }
            if(bbArr[1] != null  && !bbArr[1].equals("")){
                lp3.height = (int)CryptoUtils.dpToPx(Integer.parseInt(bbArr[1]) , act.getApplicationContext());
            }
        }
        imgBtnLeft.setLayoutParams(lp3);
    }
    /**
     * Mirror of applyLeftButtonLayout for the right button, reading strSpRatio_Height with the
     * same rules.
     */
    private void applyRightButtonLayout(int p2,int p3) {
        LinearLayout.LayoutParams lp4 =
            (LinearLayout.LayoutParams)imgBtnRight.getLayoutParams();
        lp4.leftMargin = p2;
        lp4.rightMargin = p3;
        if(strSpRatio_Height != null){
            DebugLog3.logInfo(decoString(mKey[1] + 1,key & 0x37,112),decoString(35,19,81)+strSpRatio_Height);
            String[]bbArr = strSpRatio_Height.split(decoString(6,0,100));
            if(bbArr[0] != null  && !bbArr[0].equals("")){
                lp4.width = (int)CryptoUtils.dpToPx(Integer.parseInt(bbArr[0]) , act.getApplicationContext());
            }
            if(bbArr[1] != null  && !bbArr[1].equals("")){
                lp4.height = (int)CryptoUtils.dpToPx(Integer.parseInt(bbArr[1]) , act.getApplicationContext());                        
            }
        }
        imgBtnRight.setLayoutParams(lp4);
    }
    // Decodes a string from the mKey table.
    private static String decoString(int p1, int p2, int p3) {
        // The result always has p2 + 1 characters. The first is p1 + 32, and each later one is the
        // previous value minus the next table entry minus 1860, reading entries from index p3 + 5
        // up to p3 + p2 + 4. That last index must stay below mKey.length. With p2 == 0 nothing is
        // read from the table, so only p1 matters.
        int i = p3 + 4;
        int j = p2 + 1;
        short[] keys = mKey;
        int keyIndex = 0;
        int base = p1 + 32;

        char[] chars = new char[j];

        while (true) {
            chars[keyIndex] = (char)base;
            keyIndex++;
            if (keyIndex == j) break;
            i++;
            // Worked step: an entry of -1860 repeats the previous character, -1861 raises it by
            // one, and -1859 lowers it by one. The (char) cast keeps only the low 16 bits of the
            // running value.
            base = base - keys[i] - 1860;
        }
        
        return new String(chars);
    }
}
