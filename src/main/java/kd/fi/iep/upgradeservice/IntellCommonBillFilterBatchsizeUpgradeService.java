/*
 * Runs after the upgrade SQL and checks whether table t_gl_intellschemasumlog holds any row. If it
 * does, it rewrites one parameter-type row and one parameter row in the fi database: for each
 * fixed FID it deletes the row and then inserts it again. Because of this delete-then-insert
 * pairing, a rerun leaves one row per FID instead of a duplicate. An exception from the probe or
 * from any statement marks the result unsuccessful and records the message.
 */
package kd.fi.iep.upgradeservice;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 *
 *  升级--通用过滤参数：非生成凭证是否移除过滤分录字段
 */
public class IntellCommonBillFilterBatchsizeUpgradeService implements IUpgradeService {

        @Override
        public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {

            UpgradeResult result = new UpgradeResult();

            try{
                //判断智能引擎在事件执行日志表中是否存在数据，存在则进行升级
                SqlBuilder sqlBuilder = new SqlBuilder();
                // TOP 1 limits the probe to a single row, because only whether a row exists
                // matters.
                sqlBuilder.append("select TOP 1 fid from t_gl_intellschemasumlog");
                // rs.next() is true when at least one row came back; an empty table gives false,
                // and the upgrade is skipped.
                boolean isNeedUpgrade = DB.query(DBRoute.of("fi"), sqlBuilder, rs -> {
                    return rs.next();
                });

                if(isNeedUpgrade){
                    //执行升级动作
                    doUpgrade();
                }
            }catch (Exception e){
                result.setSuccess(false);
                result.setErrorInfo(e.getMessage());
                result.setLog(e.getMessage());
            }

            return result;
        }

        /**
         * The type row is written before the parameter row because the parameter row's
         * FPARAMTYPEID points at the type row's FID.
         */
        private void doUpgrade(){

            //参数类型数据升级
            String deleteParamsTypeSql = "DELETE FROM t_fa_billparam_type WHERE FID = 2403254286151957504;";
            // The existing row is deleted first, so the insert below cannot add a second row with
            // the same FID.
            DB.execute(DBRoute.of("fi"), deleteParamsTypeSql);
            String insertParamsTypeSql = "INSERT INTO t_fa_billparam_type(FID,FDEFAULTVAL,FVALUETYPE,FBIZAPPID,FDESCRIPTION,FBIZCLOUDID,FSERVICENAME,FNUMBER,FNAME,FPARAMRANGE) VALUES (2403254286151957504,' ','boolean','3815fd11000209ac',' ','83bfebc8000002ac',' ','fi.iep.intell.iscommonoperincludeentryfield','通用过滤：非生成凭证是否移除过滤分录字段',' ');";
            DB.execute(DBRoute.of("fi"), insertParamsTypeSql);

            //参数数据升级
            String deleteParamsSql = "DELETE FROM t_fa_billparam WHERE FID = 2403254408449473536;";
            DB.execute(DBRoute.of("fi"), deleteParamsSql);
            // FPARAMTYPEID repeats the type FID inserted above, FPARAM repeats that row's FNUMBER,
            // and FVALUE starts as 'false'.
            String insertParamsSql = "INSERT INTO t_fa_billparam(FID,FMODIFYDATE,FCREATEDATE,FVALUE,FDEPREUSEID,FDESCRIPTION,FCANMODIFY,FORGID,FASSETBOOKID,FENTITYID,FMODIFIERID,FENABLE,FBIZAPPID,FPARAMTYPEID,FVALUE_TAG,FBIZCLOUDID,FCREATORID,FPARAM,FSYSPRE) VALUES (2403254408449473536,{ts'2026-01-29  00:00:00'},{ts'2026-01-29  00:00:00'},'false',0,' ','1',0,0,' ',13466739,'1','3815fd11000209ac',2403254286151957504,' ','83bfebc8000002ac',13466739,'fi.iep.intell.iscommonoperincludeentryfield','0');";
            DB.execute(DBRoute.of("fi"), insertParamsSql);
        }
}
