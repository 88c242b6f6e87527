package kr.co.ixdavex.client.framework.view;

/** The photo picker of request 65542; it hands back "images" as ImageList1Activity does. */
public class ImageList2Activity extends ImageList1Activity {
}
