/*
 * Fills a SearchActivity's injected field: the target is cast, and its addType is read from the
 * launching intent's ADD_ADDRESS_KEY string extra, which leaves null when the extra is absent.
 */
package com.pribero.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchActivity substitute = (SearchActivity)target;
    substitute.addType = substitute.getIntent().getStringExtra("ADD_ADDRESS_KEY");
  }
}
