package nh.smart.service.view;

/** Native screen opened from the page (Controller's NATIVE_LIST). */
public class SampleNativeListActivity extends SampleActivity {
}
