package nh.smart.service.view;

/** Native screen opened from the page (Controller's MAPVIEW). */
public class SampleNativeMapActivity extends SampleActivity {
}
