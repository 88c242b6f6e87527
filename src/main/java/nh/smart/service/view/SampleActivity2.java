package nh.smart.service.view;

/** Native screen opened from the page (Controller's SCREEN_SAMPLE2). */
public class SampleActivity2 extends SampleActivity {
}
