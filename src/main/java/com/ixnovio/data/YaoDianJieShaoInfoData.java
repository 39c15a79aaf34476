package com.ixnovio.data;

import com.torteBex.entityData.DrugStoreInfo;

/** A pharmacy's introduction page (same store record as DrugStoreInfo). */
public class YaoDianJieShaoInfoData extends DrugStoreInfo {
}
