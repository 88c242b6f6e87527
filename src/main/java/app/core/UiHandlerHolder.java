/*
 * Looks up the host activity's views by resource name within the given package, configures them
 * once from the public settings fields, then moves and resizes them for one of several screen
 * arrangements. Callers set fields such as imageSpec, cellLayoutName, twoFields and editable
 * before layoutViews, which binds the views into shared fields; expand, collapse, shrink, compact,
 * animateSlide, layoutForDensity and layoutInputs then dereference those fields, so they must run
 * after it. Every resource name, log tag and separator is built at runtime by decodeString from
 * the ENCODED table. The arrangement methods share private helpers that rewrite margins and sizes
 * on the views' LinearLayout params, with -1 meaning "keep the current value".
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class UiHandlerHolder {
    /**
     * Table that decodeString walks: each call reads a run of consecutive entries starting at 1210
     * minus its position argument. Entries 1 and 2 are also used directly as decodeString
     * arguments elsewhere, so editing the front of the array changes those arguments as well as
     * the text built from the run.
     */
    private static final short[] ENCODED = {113, 10, 36, 4, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847,
            -1875, -1867, -1852, -1846, -1864, -1878, -1858, -1861, -1855, -1858, -1846, -1873, -1863, -1852, -1868,
            -1852, -1853, -1865, -1861, -1874, -1844, -1856, -1863, -1865, -1852, -1853, -1880, -1846, -1873, -1851,
            -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868, -1844, -1870, -1864, -1848,
            -1866, -1858, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846,
            -1881, -1855, -1861, -1843, -1873, -1849, -1884, -1850, -1866, -1859, -1852, -1853, -1880, -1846, -1873,
            -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1866, -1859, -1865, -1871, -1828, -1877, -1879,
            -1856, -1852, -1853, -1875, -1867, -1852, -1846, -1865, -1871, -1865, -1839, -1873, -1853, -1861, -1874,
            -1855, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1873,
            -1863, -1852, -1868, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852,
            -1846, -1862, -1862, -1877, -1849, -1873, -1847, -1871, -1865, -1865, -1855, -1871, -1874, -1843, -1882,
            -1838, -1861, -1870, -1853, -1890, -1873, -1849, -1862, -1867, -1818, -1911, -1859, -1860, -1855, -1859,
            -1830, -1877, -1877, -1843, -1872, -1783, -1890, -1830, -1852, -1853, -1875, -1867, -1852, -1846, -1865,
            -1871, -1865, -1839, -1879, -1851, -1858, -1861, -1872, -1852, -1853, -1872, -1854, -1880, -1834, -1879,
            -1857, -1868, -1836, -1880, -1846, -1873, -1851, -1852, -1871, -1801, -1852, -1853, -1870, -1855, -1859,
            -1858, -1877, -1846, -1855, -1863, -1859, -1877, -1852, -1895, -1863, -1868, -1845, -1873, -1824, -1899,
            -1852, -1835, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1852, -1853, -1880, -1846, -1873,
            -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1865, -1861, -1874, -1844, -1852, -1853, -1875,
            -1867, -1852, -1846, -1864, -1878, -1858, -1861, -1855, -1858, -1846, -1866, -1859, -1865, -1871, -1862,
            -1847, -1856, -1878, -1863, -1852, -1868, -1822, -1897, -1852, -1869, -1795, -1922, -1853, -1869, -1853,
            -1873, -1848, -1788, -1890, -1860, -1830, -1852, -1895, -1863, -1868, -1845, -1873, -1824, -1899, -1852,
            -1783, -1939, -1859, -1834, -1887, -1861, -1834, -1879, -1856, -1878, -1781, -1861, -1863, -1852, -1868,
            -1822, -1897, -1852, -1869, -1840, -1818, -1904, -1799, -1890, -1860, -1830, -1863, -1852, -1868, -1822,
            -1897, -1852, -1869, -1840, -1819, -1903, -1799, -1890, -1860, -1830, -1878, -1858, -1861, -1855, -1858,
            -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878, -1817, -1881, -1884, -1850, -1866, -1859, -1811,
            -1904, -1866, -1853, -1866, -1776, -1890, -1860, -1860, -1830, -1933, -1857, -1790, -1860, -1852, -1853,
            -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1876, -1856, -1852, -1858,
            -1873, -1849, -1862, -1867, -1847, -1873, -1849, -1884, -1850, -1866, -1859, -1852, -1895, -1863, -1868,
            -1845, -1873, -1829, -1878, -1873, -1851, -1852, -1871, -1847, -1843, -1899, -1852, -1835, -1887, -1861,
            -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933, -1865, -1855, -1871, -1784, -1861, -1945, -1853,
            -1852, -1863, -1865, -1850, -1846, -1875, -1811, -1910, -1858, -1861, -1855, -1858, -1834, -1878, -1867,
            -1853, -1858, -1877, -1849, -1866, -1859, -1815, -1894, -1877, -1849, -1866, -1859, -1827, -1894, -1849,
            -1861, -1826, -1890, -1871, -1860, -1850, -1859, -1862, -1868, -1785, -1933, -1870, -1777, -1929, -1879,
            -1845, -1870, -1861, -1867, -1858, -1859, -1869, -1859, -1866, -1852, -1895, -1863, -1868, -1845, -1873,
            -1829, -1878, -1873, -1851, -1852, -1871, -1830, -1899, -1852, -1835, -1887, -1861, -1824, -1881, -1884,
            -1850, -1866, -1859, -1856, -1819, -1911, -1859, -1860, -1855, -1859, -1830, -1877, -1877, -1843, -1872,
            -1783, -1890, -1830, -1861, -1874, -1844, -1844, -1882, -1877, -1839, -1791, -1890, -1860, -1860, -1830,
            -1852, -1895, -1863, -1868, -1845, -1873, -1829, -1878, -1873, -1851, -1852, -1871, -1836, -1887, -1861,
            -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933, -1865, -1855, -1871, -1878, -1858, -1861, -1855,
            -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878, -1817, -1881, -1884, -1850, -1866, -1859,
            -1811, -1904, -1866, -1853, -1866, -1776, -1890, -1860, -1860, -1830, -1929, -1867, -1867, -1846, -1791,
            -1860, -1873, -1850, -1874, -1857, -1854, -1855, -1806, -1933, -1846, -1855, -1863, -1858, -1875, -1790,
            -1883, -1891, -1865, -1871, -1828, -1877, -1879, -1856, -1852, -1853, -1880, -1846, -1873, -1851, -1852,
            -1871, -1847, -1875, -1867, -1852, -1846, -1866, -1859, -1865, -1871, -1828, -1877, -1879, -1856, -1839,
            -1813, -1862, -1869, -1848, -1878, -1858, -1842, -1861, -1870, -1853, -1791, -1944, -1858, -1863, -1844,
            -1817, -1834, -1859, -1863, -1862, -1841, -1868, -1871, -1852, -1895, -1863, -1868, -1845, -1873, -1813,
            -1897, -1853, -1877, -1830, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933, -1865,
            -1855, -1871, -1878, -1858, -1861, -1855, -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878,
            -1817, -1881, -1884, -1850, -1866, -1859, -1822, -1879, -1872, -1852, -1791, -1890, -1860, -1860, -1830,
            -1863, -1852, -1868, -1826, -1880, -1877, -1849, -1862, -1865, -1782, -1900, -1885, -1878, -1777, -1938,
            -1861, -1865, -1776, -1926, -1863, -1860, -1869, -1782, -1928, -1861, -1861, -1863, -1865, -1851, -1859,
            -1806, -1865, -1857, -1858, -1868, -1854, -1859, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871,
            -1847, -1875, -1867, -1852, -1846, -1864, -1858, -1873, -1849, -1862, -1867, -1852, -1853, -1880, -1846,
            -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868, -1844, -1881,
            -1849, -1871, -1852, -1853, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867,
            -1852, -1846, -1876, -1856, -1878, -1858, -1861, -1855, -1858, -1827, -1895, -1852, -1830, -1897, -1852,
            -1869, -1781, -1890, -1860, -1830, -1859, -1865, -1871, -1828, -1877, -1879, -1856, -1824, -1877, -1877,
            -1843, -1872, -1783, -1890, -1830, -1852, -1853, -1863, -1865, -1852, -1866, -1859, -1865, -1871, -1839,
            -1881, -1845, -1879, -1856, 1304, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875,
            -1867, -1852, -1846, -1881, -1855, -1861, -1843, -1877, -1845, -1877, -1847, -1869, -1866, -1839, -1873,
            -1849, -1884, -1850, -1866, -1859, -1849, -1884, -1850, -1866, -1859, -1776, -1914, -1875, -1873, -1861,
            -1850, -1866, -1859, -1782, -1886, -1860, -1852, -1853, -1864, -1878, -1858, -1861, -1855, -1858, -1846,
            -1873, -1863, -1852, -1868, -1846, -1875, -1811, -1910, -1858, -1861, -1855, -1858, -1834, -1878, -1867,
            -1853, -1858, -1877, -1849, -1866, -1859, -1815, -1894, -1877, -1849, -1866, -1859, -1827, -1894, -1849,
            -1861, -1826, -1890, -1871, -1860, -1850, -1859, -1862, -1868, -1852, -1895, -1863, -1868, -1845, -1873,
            -1813, -1897, -1853, -1877, -1830, -1887, -1861, -1824, -1881, -1884, -1850, -1866, -1859, -1776, -1933,
            -1865, -1855, -1871, -1776, -1933, -1865, -1866, -1845, -1873, -1848, -1855, -1862, -1862, -1852, -1853,
            -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1864, -1878, -1858, -1861,
            -1855, -1858, -1846, -1866, -1859, -1865, -1871, -1862, -1847, -1856, -1878, 1945, -1820, -1895, -1863,
            -1868, -1845, -1873, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852,
            -1846, -1870, -1865, -1862, -1865, -1859, -1842, -1873, -1869, -1835, -1873, -1849, -1884, -1850, -1866,
            -1859, -1852, -1853, -1880, -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1865,
            -1861, -1874, -1844, -1856, -1880, -1846, -1858, -1872, -1859, -1850, -1863, -1865, -1852, -1853, -1880,
            -1846, -1873, -1851, -1852, -1871, -1847, -1875, -1867, -1852, -1846, -1873, -1849, -1884, -1850, -1866,
            -1859, -1846, -1873, -1851, -1852, -1871, -1830, -1899, -1852, -1849, -1863, -1873, -1815, -1891, -1865,
            -1871, -1830, -1879, -1856, -1878, -1817, -1881, -1884, -1850, -1866, -1859, -1822, -1879, -1872, -1852,
            -1791, -1890, -1860, -1860, -1830, -1852, -1853, -1875, -1867, -1852, -1846, -1873, -1863, -1852, -1868,
            -1844, -1863, -1873, -1865, -1860, -1855, -1858, -1846, -1873, -1857, -1865, -1851, -1878, -1858, -1861,
            -1855, -1858, -1820, -1891, -1865, -1871, -1830, -1879, -1856, -1878, -1817, -1881, -1884, -1850, -1866,
            -1859, -1811, -1904, -1866, -1853, -1866, -1776, -1890, -1860, -1860, -1830, -1869, -1848, -1878, -1858,
            -1842, -1861, -1870, -1853, -1791, -1930, -1855, -1871, -1867, -1846, -1817, -1834, -1863, -1852, -1868,
            -1822, -1897, -1852, -1869, -1840, -1817, -1905, -1799, -1890, -1860, -1830};
    /**
     * Static and not final, and ANDed into many decodeString arguments, so assigning another value
     * changes the strings those calls produce throughout the class.
     */
    private static int keyMask = 237;
    /**
     * Package passed to every getIdentifier call, so the view, drawable and id names resolve
     * against this package's resources.
     */
    private String packageName = "";
    /**
     * Read from the tag of taggedLayout in layoutViews and compared with a decoded string in
     * shrink and compact to enable extra margin changes.
     */
    private String layoutTag = "";
    private LinearLayout headerLayout = null;
    private LinearLayout inputRowLayout = null;
    private LinearLayout imageLayout = null;
    private LinearLayout fieldContainer = null;
    private ImageView separatorView = null;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object, which must have one.
     */
    Handler handler = new Handler();
    /**
     * True when the configuration's size bits select the extra-large class; together with
     * panelWidth it gates the fixed-width panel in layoutViews.
     */
    private boolean largeScreen = false;
    public EditText inputField;
    public ImageButton firstButton = null;
    public ImageButton secondButton = null;
    public EditText secondInputField = null;
    public TextView titleView = null;
    protected TextView subtitleView = null;
    protected TextView secondaryTextView = null;
    /**
     * Title size in raw pixels; zero leaves the layout's own size.
     */
    public int titleTextSize = 0;
    public String titleColor = null;
    public int subtitleTextSize = 0;
    public String subtitleText = null;
    public String subtitleColor = null;
    public String captionText = null;
    LinearLayout contentLayout = null;
    LinearLayout taggedLayout = null;
    /**
     * Size string split on the decoded separator in layoutFirstButton: the first piece is a width
     * and the second a height, both treated as dp; an empty piece leaves that dimension unchanged.
     */
    public String firstButtonSize = null;
    public String secondButtonSize = null;
    /**
     * When non-null it overrides the height passed to layoutField: three pieces, width, height and
     * bottom margin, each parsed as an int and converted from dp.
     */
    public String inputSize = null;
    /**
     * Name of a layout whose cell edit fields replace inputField; its fields are looked up as this
     * name, a decoded separator and an index from zero up to cellCount minus one.
     */
    public String cellLayoutName = "";
    public String selectedCellLayoutName = "";
    /**
     * Filled by layoutViews in either cell mode, sized by cellCount or selectedCellCount; stays
     * null when the single inputField is used.
     */
    public EditText[] cellFields = null;
    public String backgroundColor = null;
    /**
     * Separator-delimited image settings: piece 0 is a drawable name, 1 a vertical margin, 2 a
     * color, 3 and 4 drawable names for the two buttons. With more than one piece, layoutViews
     * reads up to piece 4.
     */
    public String imageSpec = null;
    RelativeLayout rootLayout = null;
    public int cellCount = 0;
    public int selectedCellCount = 0;
    /**
     * Three is the default and is treated as "not set": gravity is applied to the input fields
     * only when this differs.
     */
    public int inputGravity = 3;
    /**
     * Non-zero forces every layoutField height to this value, unless inputSize is set, which takes
     * priority.
     */
    public int inputHeight = 0;
    Activity activity = null;
    public int inputTextSize = 0;
    /**
     * One-based cell numbers; layoutViews subtracts one to build each id suffix and reads
     * selectedCellCount entries.
     */
    public int[] selectedCellIndexes = null;
    /**
     * False makes the input fields non-focusable with no input type; true keeps them focusable and
     * installs the touch, keyboard and selection handlers.
     */
    public boolean editable = false;
    /**
     * Captured once in the constructor; layoutForDensity and layoutInputs compare it against 160,
     * the medium-density bucket, to choose margins and button sizes.
     */
    protected int densityDpi = 0;
    /**
     * Width in pixels for the root panel, used only when positive and the screen is large.
     */
    public int panelWidth = 0;
    public int panelLeftMargin = 0;
    public int panelRightMargin = 0;
    public int panelGravity = 1;
    /**
     * When true, every arrangement method skips its margin and size changes and only applies
     * visibility and gravity.
     */
    public boolean fixedLayout = false;
    public boolean showBitmapLayout = false;
    /**
     * Mirrors the left and right margins given to the two buttons in the arrangement methods.
     */
    public boolean buttonsSwapped = false;
    public boolean useBitmap = false;
    public Bitmap bitmap = null;
    /**
     * Enables the second input field and separator; layouts then split the horizontal margins
     * between both fields.
     */
    public boolean twoFields = false;
    public boolean sideImageRight = false;
    public boolean sideImageLeft = false;

    /**
     * The context must be an Activity, because it is cast for window and view access; display
     * density and the screen size class are sampled once here.
     */
    public UiHandlerHolder(Context context, String packageName) {
        this.activity = (Activity) context;
        this.packageName = packageName;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.densityDpi = displayMetrics.densityDpi;
        // Masking screenLayout with 15 isolates the screen size bits, and 4 is the extra-large
        // size value.
        this.largeScreen = (context.getResources().getConfiguration().screenLayout & 15) == 4;
    }

    /**
     * Exposes the handler created in this object so other classes post onto the same queue.
     */
    Handler getUiHandler() {
        return handler;
    }

    /**
     * Binds and configures every view once; the arrangement methods below rely on the fields it
     * fills. It decides between cell mode, selected-cell mode and the single input field, then
     * applies the image spec or bitmap layout, the caption, button images, and the optional second
     * field.
     */
    public void layoutViews() {
        DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(keyMask & 59, keyMask & 347, 1053));
        // headerLayout is only assigned partway down, so a second call after a completed run does
        // nothing. If an earlier step throws, the next call starts again from the top.
        if (this.headerLayout != null) {
            return;
        }
        // The root must be a RelativeLayout; a later step sets FrameLayout params on it, which its
        // parent reads.
        this.rootLayout = (RelativeLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(25, 78, 120), decodeString(43, keyMask & 347, 1092), this.packageName));
        // A custom background also zeroes the top margin of another layout so the color fills to
        // the top.
        if (this.backgroundColor != null && !this.backgroundColor.equals("")) {
            LinearLayout layout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(27, 78, 1009), decodeString(43, keyMask & 347, 1092), this.packageName));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = 0;
            layout.setLayoutParams(layoutParams);
            this.rootLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));
        }
        // The -1 height is MATCH_PARENT, so the panel keeps full height and only its width,
        // gravity and side margins change.
        if (this.panelWidth > 0 && this.largeScreen) {
            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(this.panelWidth, -1);
            panelParams.gravity = this.panelGravity;
            panelParams.leftMargin = this.panelLeftMargin;
            panelParams.rightMargin = this.panelRightMargin;
            this.rootLayout.setLayoutParams(panelParams);
        }
        // The tag of this layout drives the layout-specific branches in shrink and compact.
        this.taggedLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(23, 78, 1074), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.layoutTag = StringUtil.orEmpty((String) this.taggedLayout.getTag());
        DebugLog3.logInfo(decodeString(18, 46, 657), decodeString(28, keyMask & 350, 307) + this.layoutTag);
        this.contentLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(14, 78, 337), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.headerLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(21, 78, 1150), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.inputRowLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(16, 78, 174), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.fieldContainer = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(16, 78, 824), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.titleView = (TextView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(27, 78, 962), decodeString(43, keyMask & 347, 1092), this.packageName));
        if (this.titleColor != null && !this.titleColor.equals("")) {
            this.titleView.setTextColor(Color.parseColor(this.titleColor));
        }
        if (this.titleTextSize != 0) {
            int mask = keyMask & 30;
            DebugLog3.logInfo(decodeString(mask, mask | 34, 796), decodeString(keyMask & 48, keyMask & 342, 669) + this.titleTextSize);
            // Unit 0 is raw pixels, so titleTextSize is not scaled by density.
            this.titleView.setTextSize(0, this.titleTextSize);
        }
        // The subtitle view is only looked up when text is set, which is why later methods
        // null-check subtitleView.
        if (this.subtitleText != null && !this.subtitleText.equals("")) {
            this.subtitleView = (TextView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(20, 78, 146), decodeString(43, keyMask & 347, 1092), this.packageName));
            this.subtitleView.setText(this.subtitleText);
            this.subtitleView.setGravity(17);
            this.subtitleView.setVisibility(0);
            if (this.subtitleColor != null && !this.subtitleColor.equals("")) {
                this.subtitleView.setTextColor(Color.parseColor(this.subtitleColor));
            }
            if (this.subtitleTextSize != 0) {
                this.subtitleView.setTextSize(0, this.subtitleTextSize);
            }
        }
        this.inputField = (EditText) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(23, 78, 1127), decodeString(43, keyMask & 347, 1092), this.packageName));
        DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(16, 67, 505) + this.cellLayoutName);
        DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(15, 67, keyMask & 63) + this.cellCount);
        // Any exception from the container lookup is swallowed, leaving it null, which falls
        // through to the single-field branch below.
        LinearLayout cellsContainer = null;
        try {
            cellsContainer = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(16, 78, 209), decodeString(43, keyMask & 347, 1092), this.packageName));
        } catch (Exception e) {
        }
        // cellLayoutName wins over selectedCellLayoutName when both are set; in either cell mode
        // the single inputField is hidden (8 is GONE) and the container is shown.
        if (cellsContainer != null && this.cellLayoutName != null && !this.cellLayoutName.equals("")) {
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(ENCODED[1] + 1, 67, 857));
            this.inputField.setVisibility(8);
            cellsContainer.setVisibility(0);
            ((LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(this.cellLayoutName, decodeString(43, keyMask & 347, 1092), this.packageName))).setVisibility(0);
            this.cellFields = new EditText[this.cellCount];
            // For example, with cellCount 4 the ids are the layout name, the separator and 0, 1, 2
            // and 3.
            for (int index = 0; index < this.cellCount; index++) {
                int mask = keyMask & 62;
                this.cellFields[index] = (EditText) this.activity.findViewById(this.activity.getResources().getIdentifier(this.cellLayoutName + decodeString(mask, mask | 19, 758) + index, decodeString(43, keyMask & 347, 1092), this.packageName));
            }
        } else if (cellsContainer != null && this.selectedCellLayoutName != null && !this.selectedCellLayoutName.equals("")) {
            // Selected-cell mode: only the cells listed in selectedCellIndexes are bound, in that
            // order, so cellFields[i] matches the i-th listed cell rather than its position.
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(ENCODED[1], 83, keyMask & 375) + this.selectedCellLayoutName);
            this.inputField.setVisibility(8);
            cellsContainer.setVisibility(0);
            ((LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(this.selectedCellLayoutName, decodeString(43, keyMask & 347, 1092), this.packageName))).setVisibility(0);
            this.cellFields = new EditText[this.selectedCellCount];
            for (int index = 0; index < this.selectedCellCount; index++) {
                int mask = keyMask & 62;
                DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(ENCODED[1], 83, keyMask & 375) + this.selectedCellLayoutName + decodeString(mask, mask | 19, 758) + (this.selectedCellIndexes[index] - 1));
                // With selectedCellIndexes {2, 5} the suffixes are 1 and 4; an index of 0 would
                // give suffix -1.
                this.cellFields[index] = (EditText) this.activity.findViewById(this.activity.getResources().getIdentifier(this.selectedCellLayoutName + decodeString(mask, mask | 19, 758) + (this.selectedCellIndexes[index] - 1), decodeString(43, keyMask & 347, 1092), this.packageName));
                // Each selected cell gets the same decoded drawable as its background.
                this.cellFields[index].setBackgroundResource(this.activity.getResources().getIdentifier(decodeString(30, 78, 352), decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            }
        } else {
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(keyMask & 27, 67, 631));
            // The container may be absent; only the single field is then shown.
            if (cellsContainer != null) {
                cellsContainer.setVisibility(8);
            }
            this.inputField.setVisibility(0);
            // Input type 0 means no input class, so taps do not bring up a soft keyboard while the
            // field stays read-only.
            if (!this.editable) {
                DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(28, 70, 16) + this.editable);
                this.inputField.setFocusable(false);
                this.inputField.setInputType(0);
            } else {
                DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(29, 70, 550) + this.editable);
                this.inputField.setFocusable(true);
                this.inputField.setClickable(false);
                // Posted at the front of the queue so it runs before any message already pending
                // on this handler.
                this.handler.postAtFrontOfQueue(new HideKeyboardTask(this));
                // Touch handling is replaced because the field is focusable but not clickable.
                this.inputField.setOnTouchListener(new PostingTouchListener2(this));
                // The selection callback is only installed when the looked-up class has the expected method.
                try {
                    // Scans the public methods for one with a decoded name; when several share
                    // that name the last one seen is kept, though only its presence matters.
                    Method[] methods = Class.forName(decodeString(22, keyMask & 339, 596)).getMethods();
                    Method found = null;
                    for (Method candidate : methods) {
                        if (candidate.getName().equals(decodeString(keyMask & 27, 83, 278))) {
                            short offset = ENCODED[1];
                            DebugLog3.logInfo(decodeString(offset, offset | 36, 243), decodeString(38, 67, 446));
                            found = candidate;
                        }
                    }
                    if (found != null) {
                        DebugLog3.logInfo(decodeString(20, 46, 529), decodeString(0, 83, 758));
                        this.inputField.setCustomSelectionActionModeCallback(new ActionModeCallbackWrapper(this));
                    } else {
                        Log.w(decodeString(20, 46, 529), decodeString(0, 83, 758));
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            // Gravity and text size apply only in single-field mode; the cell fields keep their
            // layout values.
            if (this.inputGravity != 3) {
                this.inputField.setGravity(this.inputGravity);
            }
            // This overload of setTextSize uses scaled pixels, unlike the pixel unit used for the
            // title.
            if (this.inputTextSize != 0) {
                this.inputField.setTextSize(this.inputTextSize);
            }
        }
        // Bound in every mode because shrink, resetImageHeight and layoutInputs all use it.
        this.imageLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(27, 78, 1091), decodeString(43, keyMask & 347, 1092), this.packageName));
        String[] specParts = null;
        // An image spec takes priority over the bitmap layout; only one of the two branches runs.
        if (this.imageSpec != null && !this.imageSpec.equals("")) {
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(28, 67, 383) + this.imageSpec);
            int mask = keyMask & 62;
            String[] split = this.imageSpec.split(decodeString(mask, mask & 31, 1024));
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(30, keyMask & 350, 0) + split[0]);
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(26, keyMask & 350, 924) + split.length);
            ImageView imageView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(21, 78, 1173), decodeString(43, keyMask & 347, 1092), this.packageName));
            imageView.setVisibility(0);
            this.imageLayout.setBackgroundDrawable(null);
            // Piece 0 names a drawable in this package; the layout's background is cleared first
            // so only the image shows.
            imageView.setImageResource(this.activity.getResources().getIdentifier(split[0], decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            // With only one piece just the image is shown; a longer spec must carry at least three
            // pieces here and five for the button steps below.
            if (split.length > 1) {
                DebugLog3.logInfo(decodeString(26, 46, 980), decodeString(30, keyMask & 350, 885) + split[1]);
                DebugLog3.logInfo(decodeString(26, 46, 980), decodeString(30, keyMask & 350, 871) + split[2]);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) this.imageLayout.getLayoutParams();
                try {
                    // The same value is used for top and bottom, so "12" gives a 12-pixel margin
                    // on both sides.
                    int margin = Integer.parseInt(split[1]);
                    imageParams.topMargin = margin;
                    imageParams.bottomMargin = margin;
                } catch (NumberFormatException e) {
                    // A bad margin is logged and the existing margins stay, while the params are
                    // still reapplied below.
                    int errorMask = keyMask & 350;
                    Log.e(decodeString(38, 78, 180), decodeString(keyMask & 31, errorMask, errorMask | 401));
                }
                // Applied outside the try so the params are set whether or not the margin parsed.
                this.imageLayout.setLayoutParams(imageParams);
                // An empty color piece leaves the color bar hidden; otherwise Color.parseColor
                // must accept the text.
                if (!split[2].equals("")) {
                    LinearLayout colorBar = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(22, 78, 67), decodeString(43, keyMask & 347, 1092), this.packageName));
                    colorBar.setVisibility(0);
                    colorBar.setBackgroundColor(Color.parseColor(split[2]));
                }
            }
            // Kept so the button steps below can read pieces 3 and 4.
            specParts = split;
        } else if (this.showBitmapLayout) {
            // Bitmap mode swaps the image layout for a separate layout, showing the supplied
            // bitmap only when useBitmap is set and a bitmap exists.
            LinearLayout bitmapLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(20, 78, 1206), decodeString(43, keyMask & 347, 1092), this.packageName));
            if (this.useBitmap && this.bitmap != null) {
                ((ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(31, 78, 291), decodeString(43, keyMask & 347, 1092), this.packageName))).setImageBitmap(this.bitmap);
            }
            bitmapLayout.setVisibility(0);
            // Hiding imageLayout means resetImageHeight and shrink still operate on a gone view
            // here.
            this.imageLayout.setVisibility(8);
        }
        // A caption is shown under the image and centers the image layout (17 is CENTER).
        if (this.captionText != null && !this.captionText.equals("")) {
            TextView textView = (TextView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(21, 78, 421), decodeString(43, keyMask & 347, 1092), this.packageName));
            textView.setVisibility(0);
            textView.setText(this.captionText);
            this.imageLayout.setGravity(17);
        }
        // Both buttons are bound in every mode since all arrangement methods size them.
        this.firstButton = (ImageButton) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(29, 78, 398), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.firstButton.setContentDescription(decodeString(43, 54837, 181));
        // An image spec of one piece skips this step, while a longer one is expected to carry
        // piece 3.
        if (specParts != null && specParts.length > 1 && !specParts[3].equals("")) {
            try {
                this.firstButton.setImageResource(this.activity.getResources().getIdentifier(specParts[3], decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            } catch (Exception e) {
            }
            try {
                // The background drawable is the button's drawable name with a decoded suffix; a
                // failing lookup is swallowed so the default background stays.
                this.firstButton.setBackgroundResource(this.activity.getResources().getIdentifier(new StringBuilder(String.valueOf(specParts[3])).append(decodeString(42, 63, 122)).toString(), decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            } catch (Exception e) {
            }
        }
        this.secondButton = (ImageButton) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(25, 78, 440), decodeString(43, keyMask & 347, 1092), this.packageName));
        this.secondButton.setContentDescription(decodeString(43, 52680, 338));
        // Same rule as the first button, using piece 4.
        if (specParts != null && specParts.length > 1 && !specParts[4].equals("")) {
            try {
                this.secondButton.setImageResource(this.activity.getResources().getIdentifier(specParts[4], decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            } catch (Exception e) {
            }
            try {
                this.secondButton.setBackgroundResource(this.activity.getResources().getIdentifier(new StringBuilder(String.valueOf(specParts[4])).append(decodeString(42, 63, 122)).toString(), decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
            } catch (Exception e) {
            }
        }
        // Second field mirrors the first field's gravity, text size and editable handling, but
        // gets its own keyboard task and touch listener.
        if (this.twoFields) {
            this.secondInputField = (EditText) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(20, 78, 574), decodeString(43, keyMask & 347, 1092), this.packageName));
            if (this.inputGravity != 3) {
                this.secondInputField.setGravity(this.inputGravity);
            }
            if (this.inputTextSize != 0) {
                this.secondInputField.setTextSize(this.inputTextSize);
            }
            this.secondInputField.setVisibility(0);
            if (!this.editable) {
                this.secondInputField.setFocusable(false);
                this.secondInputField.setInputType(0);
            } else {
                this.secondInputField.setFocusable(true);
                this.secondInputField.setClickable(false);
                // A separate task is posted at the front of the queue for this field.
                this.handler.postAtFrontOfQueue(new HideKeyboardTask2(this));
                this.secondInputField.setOnTouchListener(new TouchListener(this));
            }
            this.separatorView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(decodeString(keyMask & 48, 78, 992), decodeString(43, keyMask & 347, 1092), this.packageName));
            this.separatorView.setVisibility(0);
            // Returns early so the hide steps below only run when there is no second field.
            return;
        }
        // Hides a second field or separator only if one was assigned, since layoutViews sets them
        // only in the two-field branch.
        EditText editText = this.secondInputField;
        if (editText != null) {
            editText.setVisibility(8);
        }
        ImageView imageView2 = this.separatorView;
        if (imageView2 != null) {
            imageView2.setVisibility(8);
        }
    }

    /**
     * Vertical arrangement with header and subtitle shown; size drives field top margin, field
     * height and button height. For size 300 the container top margin is 60 and each field is 200
     * pixels tall.
     */
    public void expand(int size) {
        this.headerLayout.setVisibility(0);
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setVisibility(0);
        }
        // Orientation 1 is vertical, stacking the fields and buttons.
        this.inputRowLayout.setOrientation(1);
        if (!this.fixedLayout) {
            // Integer division, so size 7 gives a margin of 1.
            setFieldTopMargin(size / 5);
            if (!this.twoFields) {
                // With one field it gets 40-pixel margins on both sides; with two, each keeps 30
                // on its outer side and 5 toward the separator.
                layoutField(this.inputField, (int) (size / 1.5), 15, 40, 40);
            } else {
                layoutField(this.inputField, (int) (size / 1.5), 15, 30, 5);
                layoutField(this.secondInputField, (int) (size / 1.5), 15, 5, 30);
                ImageView imageView = this.separatorView;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The separator sits 10 pixels lower to line up with the stacked fields.
                layoutParams.topMargin = 10;
                imageView.setLayoutParams(layoutParams);
            }
            // Both branches set identical size strings and differ only in which side gets the
            // 80-pixel margin.
            if (this.buttonsSwapped) {
                this.firstButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                this.secondButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                layoutFirstButton(5, 80);
                layoutSecondButton(80, 5);
                return;
            }
            // The size string is the decoded separator followed by the dp value from
            // CryptoUtils.pxToDp for size/1.5; layoutFirstButton splits on the same separator and
            // skips an empty first piece, so only the height changes.
            this.firstButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
            this.secondButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
            layoutFirstButton(80, 5);
            layoutSecondButton(5, 80);
        }
    }

    /**
     * Horizontal arrangement that hides the header and subtitle and puts the row on one line;
     * heights stay as they are because -1 is passed.
     */
    public void collapse() {
        this.headerLayout.setVisibility(8);
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setVisibility(8);
        }
        // Orientation 0 is horizontal and gravity 16 centers children vertically.
        this.inputRowLayout.setOrientation(0);
        this.inputRowLayout.setGravity(16);
        if (!this.fixedLayout) {
            // The row gets a fixed 15-pixel top margin while the field container's margin is
            // cleared.
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) this.inputRowLayout.getLayoutParams();
            rowParams.topMargin = 15;
            this.inputRowLayout.setLayoutParams(rowParams);
            setFieldTopMargin(0);
            if (!this.twoFields) {
                // Height -1 keeps the current height unless inputHeight or inputSize overrides it
                // inside layoutField.
                layoutField(this.inputField, -1, 0, 10, 0);
            } else {
                layoutField(this.inputField, -1, 0, 0, 5);
                layoutField(this.secondInputField, -1, 0, 5, 0);
                ImageView imageView = this.separatorView;
                LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                separatorParams.topMargin = 0;
                imageView.setLayoutParams(separatorParams);
            }
            // Buttons keep their last size strings; only margins are reset to 5.
            layoutFirstButton(5, 5);
            layoutSecondButton(5, 5);
        }
    }

    /**
     * Hides the image area and resizes buttons to size/1.5; for the layout whose tag matches a
     * decoded value it also re-stacks the fields as expand does, with 5-pixel top margins.
     */
    public void shrink(int size) {
        // 8 is GONE, so the image area takes no space.
        this.imageLayout.setVisibility(8);
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setGravity(0);
        }
        if (!this.fixedLayout) {
            // Margins are 40 here instead of expand's 80.
            if (this.buttonsSwapped) {
                this.firstButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                this.secondButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                layoutFirstButton(5, 40);
                layoutSecondButton(40, 5);
            } else {
                this.firstButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                this.secondButtonSize = new StringBuilder(decodeString(keyMask & 62, 6, 1024)).append((int) CryptoUtils.pxToDp((int) (size / 1.5), this.activity.getApplicationContext())).toString();
                layoutFirstButton(40, 5);
                layoutSecondButton(5, 40);
            }
            // layoutTag is never null because layoutViews passes it through StringUtil.orEmpty, so
            // this equals call needs no null check after layoutViews has run.
            if (this.layoutTag.equals(decodeString(38, 66, 714))) {
                LinearLayout.LayoutParams fieldParams = (LinearLayout.LayoutParams) this.inputField.getLayoutParams();
                fieldParams.topMargin = 5;
                this.inputField.setLayoutParams(fieldParams);
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) this.fieldContainer.getLayoutParams();
                containerParams.topMargin = 5;
                this.fieldContainer.setLayoutParams(containerParams);
                // For size 250 this gives a 50-pixel container margin and 166-pixel fields after
                // int truncation.
                setFieldTopMargin(size / 5);
                if (!this.twoFields) {
                    layoutField(this.inputField, (int) (size / 1.5), 15, 40, 40);
                    return;
                }
                layoutField(this.inputField, (int) (size / 1.5), 15, 30, 5);
                layoutField(this.secondInputField, (int) (size / 1.5), 15, 5, 30);
                ImageView imageView = this.separatorView;
                LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                separatorParams.topMargin = 10;
                imageView.setLayoutParams(separatorParams);
            }
        }
    }

    /**
     * Only adjusts subtitle gravity, plus a 2-pixel row top margin for the matching tagged layout.
     */
    public void compact() {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setGravity(8);
        }
        // fixedLayout still blocks the margin change even when the tag matches.
        if (!this.fixedLayout && this.layoutTag.equals(decodeString(38, 66, 714))) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.inputRowLayout.getLayoutParams();
            layoutParams.topMargin = 2;
            this.inputRowLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Wide arrangement driven by size*0.7: for size 1000 the field is 700 pixels tall. A side
     * image, when set, takes a 500-pixel margin on the field's opposite side.
     */
    public void animateSlide(int size) {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setGravity(8);
        }
        if (!this.fixedLayout) {
            // Fixes the image area at 65 pixels unless the bitmap layout is in use.
            resetImageHeight();
            // sideImageRight is checked first, so it wins when both side flags are set.
            if (this.sideImageRight) {
                setImageMargins(decodeString(30, 78, 1106), 500, 1);
                layoutField(this.inputField, (int) (size * 0.7), 0, 40, 500);
            } else if (this.sideImageLeft) {
                setImageMargins(decodeString(29, 78, 1024), 1, 500);
                layoutField(this.inputField, (int) (size * 0.7), 0, 500, 40);
            } else if (this.twoFields) {
                // Two fields split the width with 200-pixel outer margins and 10 toward each
                // other.
                layoutField(this.inputField, (int) (size * 0.7), 0, 200, 10);
                layoutField(this.secondInputField, (int) (size * 0.7), 0, 10, 200);
                ImageView imageView = this.separatorView;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = 0;
                imageView.setLayoutParams(layoutParams);
            } else {
                layoutField(this.inputField, (int) (size * 0.7), 0, 200, 200);
            }
            // Title spacing is fixed at 25 pixels above and below regardless of size.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            titleParams.topMargin = 25;
            titleParams.bottomMargin = 25;
            this.titleView.setLayoutParams(titleParams);
            // Buttons get 300 pixels on the outer side and 10 on the inner side, mirrored when
            // swapped.
            if (this.buttonsSwapped) {
                layoutFirstButton(10, 300);
                layoutSecondButton(300, 10);
                return;
            }
            layoutFirstButton(300, 10);
            layoutSecondButton(10, 300);
        }
    }

    /**
     * Like animateSlide but with size*0.4 fields and 100-pixel margins; on screens not in the 160
     * dpi bucket it also enlarges the title, doubles the container margin and derives button sizes
     * from their measured size.
     */
    public void layoutForDensity(int size) {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setGravity(0);
        }
        if (!this.fixedLayout) {
            resetImageHeight();
            if (this.sideImageRight || this.sideImageLeft) {
                // Either side flag uses one image, with a 150-pixel left margin at 160 dpi and 300
                // otherwise.
                setImageMargins(decodeString(23, 78, 945), this.densityDpi == 160 ? 150 : 300, 20);
                layoutField(this.inputField, -1, 0, 30, 290);
            } else if (this.twoFields) {
                // For size 500 each field is 200 pixels tall.
                layoutField(this.inputField, (int) (size * 0.4), 0, 100, 10);
                layoutField(this.secondInputField, (int) (size * 0.4), 0, 10, 100);
                ImageView imageView = this.separatorView;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = 0;
                imageView.setLayoutParams(layoutParams);
            } else {
                layoutField(this.inputField, (int) (size * 0.4), 0, 100, 100);
            }
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            titleParams.topMargin = 50;
            titleParams.bottomMargin = 50;
            this.titleView.setLayoutParams(titleParams);
            if (this.densityDpi != 160) {
                // getTextSize returns pixels, so this scales the current size by 1.5 and
                // truncates; a title at 40 px becomes 60 px.
                this.titleView.setTextSize(0, (int) (this.titleView.getTextSize() * 1.5));
                // Shift by one doubles the current container margin, so 20 becomes 40.
                setFieldTopMargin(((LinearLayout.LayoutParams) this.fieldContainer.getLayoutParams()).topMargin << 1);
                // Measuring with 0, 0 passes unspecified specs, giving each button its natural
                // size before the size string is built.
                this.firstButton.measure(0, 0);
                this.secondButton.measure(0, 0);
                // Width, separator, then half the measured height: a 96 by 96 button gives "96"
                // then the separator then "48", which layoutFirstButton parses as dp.
                this.firstButtonSize = new StringBuilder(String.valueOf(this.firstButton.getMeasuredWidth())).append(decodeString(keyMask & 62, 6, 1024)).append(this.firstButton.getMeasuredHeight() / 2).toString();
                this.secondButtonSize = new StringBuilder(String.valueOf(this.secondButton.getMeasuredWidth())).append(decodeString(keyMask & 62, 6, 1024)).append(this.secondButton.getMeasuredHeight() / 2).toString();
            }
            // Button margins here are 100 outside and 10 inside, mirrored when swapped.
            if (this.buttonsSwapped) {
                layoutFirstButton(10, 100);
                layoutSecondButton(100, 10);
                return;
            }
            layoutFirstButton(100, 10);
            layoutSecondButton(10, 100);
        }
    }

    /**
     * Horizontal input arrangement: sizes margins and weights for the field and container, sizes
     * buttons from the measured field height, and posts follow-up work with the given height. The
     * header, background, image and row settings after the fixedLayout block apply in every case.
     */
    protected void layoutInputs(String mode, int width, int height) {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setGravity(8);
        }
        if (!this.fixedLayout) {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            titleParams.topMargin = 0;
            titleParams.bottomMargin = 10;
            this.titleView.setLayoutParams(titleParams);
            LinearLayout.LayoutParams fieldParams = (LinearLayout.LayoutParams) this.inputField.getLayoutParams();
            fieldParams.topMargin = 10;
            // The decoded mode value doubles the bottom margin to 20; any other mode gives 10.
            fieldParams.bottomMargin = !mode.equals(decodeString(38, 80, 535)) ? 10 : 20;
            // Weights 1 and 2 give the container twice the leftover space the field gets.
            fieldParams.weight = 1.0f;
            this.inputField.setLayoutParams(fieldParams);
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) this.fieldContainer.getLayoutParams();
            containerParams.topMargin = 10;
            containerParams.bottomMargin = !mode.equals(decodeString(38, 80, 535)) ? 10 : 20;
            containerParams.weight = 2.0f;
            this.fieldContainer.setLayoutParams(containerParams);
            // Measured with unspecified specs so getMeasuredHeight reflects the field's natural
            // height.
            this.inputField.measure(0, 0);
            this.firstButtonSize = decodeString(keyMask & 62, 6, 1024);
            // Appending an int to the separator: a 90-pixel field gives separator plus 90 at 160
            // dpi and separator plus 45 otherwise.
            this.firstButtonSize += this.densityDpi == 160 ? this.inputField.getMeasuredHeight() : this.inputField.getMeasuredHeight() / 2;
            this.secondButtonSize = decodeString(keyMask & 62, 6, 1024);
            this.secondButtonSize += this.densityDpi == 160 ? this.inputField.getMeasuredHeight() : this.inputField.getMeasuredHeight() / 2;
            layoutFirstButton(10, 10);
            layoutSecondButton(10, 10);
            // View.post runs the task on the UI thread after the current work, once the new params
            // have been applied.
            this.contentLayout.post(new PopupLayoutRunnable(this, height));
        }
        // The header background is a decoded drawable name resolved in this package.
        this.headerLayout.setBackgroundResource(this.activity.getResources().getIdentifier(decodeString(ENCODED[2] - 1, 78, 1182), decodeString(keyMask & 55, keyMask & 342, 1050), this.packageName));
        // Color 0 is fully transparent, so a custom root color is cleared in this arrangement.
        if (this.backgroundColor != null) {
            this.rootLayout.setBackgroundColor(0);
        }
        // -1 below is opaque white (0xFFFFFFFF) for the row background.
        this.imageLayout.setVisibility(8);
        this.inputRowLayout.setOrientation(0);
        this.inputRowLayout.setBackgroundColor(-1);
    }

    /**
     * Sets the field container's top margin; -1 keeps the current one.
     */
    private void setFieldTopMargin(int topMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.fieldContainer.getLayoutParams();
        if (topMargin == -1) {
            topMargin = layoutParams.topMargin;
        }
        layoutParams.topMargin = topMargin;
        this.fieldContainer.setLayoutParams(layoutParams);
    }

    /**
     * Fixes the image area height at 65 pixels; skipped when the bitmap layout is shown, since
     * that mode hid imageLayout.
     */
    private void resetImageHeight() {
        if (!this.showBitmapLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageLayout.getLayoutParams();
            layoutParams.height = 65;
            this.imageLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies margins and a height to one field, with -1 meaning keep the current value. inputSize
     * takes priority and sets width, height and bottom margin in dp; otherwise a non-zero
     * inputHeight replaces the requested height.
     */
    private void layoutField(EditText editText, int height, int topMargin, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        // Each -1 check reads the current margin before overwriting it, so passing -1 leaves that
        // margin as it was.
        if (topMargin == -1) {
            topMargin = layoutParams.topMargin;
        }
        layoutParams.topMargin = topMargin;
        if (leftMargin == -1) {
            leftMargin = layoutParams.leftMargin;
        }
        layoutParams.leftMargin = leftMargin;
        if (rightMargin == -1) {
            rightMargin = layoutParams.rightMargin;
        }
        layoutParams.rightMargin = rightMargin;
        // inputSize needs at least three numeric pieces; fewer throws on indexing, and a
        // non-number throws from Integer.parseInt.
        if (this.inputSize != null) {
            int mask = keyMask & 343;
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(29, mask, mask | 298) + this.inputSize);
            // The same separator is used for the button size strings.
            String[] split = this.inputSize.split(decodeString(keyMask & 62, 6, 1024));
            if (split[0] != null) {
                layoutParams.width = (int) CryptoUtils.dpToPx(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (split[1] != null) {
                layoutParams.height = (int) CryptoUtils.dpToPx(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
            if (split[2] != null) {
                layoutParams.bottomMargin = (int) CryptoUtils.dpToPx(Integer.parseInt(split[2]), this.activity.getApplicationContext());
            }
        } else {
            // For example, inputHeight 0 and height -1 keeps the current height, while inputHeight
            // 80 always yields 80.
            int fixedHeight = this.inputHeight;
            if (fixedHeight != 0) {
                height = fixedHeight;
            } else if (height == -1) {
                height = layoutParams.height;
            }
            layoutParams.height = height;
        }
        // Params are reapplied so the view requests a new layout.
        editText.setLayoutParams(layoutParams);
    }

    /**
     * Sets the first button's margins and, when firstButtonSize is set, its width and height from
     * the dp pieces.
     */
    private void layoutFirstButton(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.firstButton.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        // A null size string leaves width and height as they were and only changes margins.
        if (this.firstButtonSize != null) {
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(29, 79, 684) + this.firstButtonSize);
            // At least two pieces are read, so a string without a separator throws when indexing
            // piece 1.
            String[] split = this.firstButtonSize.split(decodeString(keyMask & 62, 6, 1024));
            // An empty piece is skipped, which is how a string beginning with the separator
            // changes only the height.
            if (!(split[0] == null || split[0].equals(""))) {
                layoutParams.width = (int) CryptoUtils.dpToPx(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (!(split[1] == null || split[1].equals(""))) {
                layoutParams.height = (int) CryptoUtils.dpToPx(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
        }
        this.firstButton.setLayoutParams(layoutParams);
    }

    /**
     * Same as layoutFirstButton for the second button, driven by secondButtonSize.
     */
    private void layoutSecondButton(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.secondButton.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        if (this.secondButtonSize != null) {
            DebugLog3.logInfo(decodeString(20, 46, 708), decodeString(25, ENCODED[2] - 1, 1043) + this.secondButtonSize);
            String[] split = this.secondButtonSize.split(decodeString(keyMask & 62, 6, 1024));
            if (!(split[0] == null || split[0].equals(""))) {
                layoutParams.width = (int) CryptoUtils.dpToPx(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (!(split[1] == null || split[1].equals(""))) {
                layoutParams.height = (int) CryptoUtils.dpToPx(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
        }
        this.secondButton.setLayoutParams(layoutParams);
    }

    /**
     * Looks up an image by name and sets its side margins, with -1 keeping the current one, then
     * makes it visible; a missing view is only logged.
     */
    private void setImageMargins(String name, int leftMargin, int rightMargin) {
        ImageView imageView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(name, decodeString(43, keyMask & 347, 1092), this.packageName));
        // getIdentifier returns 0 for an unknown name, so the lookup yields no view and the log
        // branch runs.
        if (imageView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (leftMargin == -1) {
                leftMargin = layoutParams.leftMargin;
            }
            layoutParams.leftMargin = leftMargin;
            if (rightMargin == -1) {
                rightMargin = layoutParams.rightMargin;
            }
            layoutParams.rightMargin = rightMargin;
            // The margins are written into the params object returned by getLayoutParams without a
            // setLayoutParams call.
            imageView.setVisibility(0);
            return;
        }
        // The log message is the name followed by a decoded suffix.
        DebugLog3.logInfo(decodeString(23, 46, 906), String.valueOf(name) + decodeString(38, 0, 764));
    }

    /**
     * Builds a string of 45 minus lengthOffset characters: the first is start plus 32, and each
     * next one is the previous value minus the table entry minus 1860. lengthOffset 43 gives two
     * characters, which reads one table entry.
     */
    private static String decodeString(int lengthOffset, int start, int position) {
        // lengthOffset must be below 45, or the array size is zero or negative and the write or
        // allocation fails.
        int length = 45 - lengthOffset;
        int current = start + 32;
        int index = -1;
        // Larger positions read earlier in the table; the run read is length minus one entries
        // long and must stay inside ENCODED.
        int dataIndex = 1210 - position;
        short[] data = ENCODED;
        char[] chars = new char[length];
        int last = length - 1;
        while (true) {
            index++;
            // Each value is truncated to a 16-bit char, so the arithmetic wraps rather than
            // failing.
            chars[index] = (char) current;
            // Returns before reading another entry, so no table entry is read past the last
            // character.
            if (index == last) {
                return new String(chars);
            }
            short delta = data[dataIndex];
            dataIndex++;
            // Shorts are widened to int here, so the subtraction does not overflow before the char
            // cast.
            current = current - delta - 1860;
        }
    }
}
