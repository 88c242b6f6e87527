package nh.smart.service.view;

/** Native screen opened from the page (Controller's SCREEN_BATCHT). */
public class BatchTempActivity extends SampleActivity {
}
