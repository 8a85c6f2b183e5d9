/*
 * Groups public int counters that callers fill and read directly. Only the nine fields whose names
 * carry bounds from n2000 to 2000 have getters, and those getters clamp values to zero or above.
 */
package com.tencent.qt.base.common;

public class avinterData
{
  /**
   * In these nine names, each field's upper bound matches the next field's lower bound, running
   * from below n2000 to more than 2000.
   */
  public int _avinterless_n2000;
  public int _avinter_n2000_n1000;
  public int _avinter_n1000_n600;
  public int _avinter_n600_n300;
  public int _avinter_n300_300;
  public int _avinter_300_600;
  public int _avinter_600_1000;
  public int _avinter_1000_2000;
  public int _avintermore_2000;
  /**
   * The remaining fields have no getters and are read as stored, so they can hold negative values.
   */
  public int _videowatingcount;
  public int _audiowatingcount;
  public int _start_Sync_buffLenth;
  public int _audio_buf_count;
  public int _buff_count;
  public int _reduce_count;
  public int _nReduceLever;
  public int _nBuffingLever;
  public int avgSyncBuffLenth;
  public int avgMaxBuffLenth;
  public int _avoutdiffcount;
  public int _audiosamoleerrorcount;
  public int _audioengineerrorcount;
  public int _audiofrmetotalcount;
  public int _audioframetickdiff;

  /**
   * All 24 fields start at 0, so the getters return 0 until a caller writes a positive value.
   */
  public avinterData()
  {
    this._avinterless_n2000 = 0;
    this._avinter_n2000_n1000 = 0;
    this._avinter_n1000_n600 = 0;
    this._avinter_n600_n300 = 0;
    this._avinter_n300_300 = 0;
    this._avinter_300_600 = 0;
    this._avinter_600_1000 = 0;
    this._avinter_1000_2000 = 0;
    this._avintermore_2000 = 0;
    this._videowatingcount = 0;
    this._audiowatingcount = 0;
    this._start_Sync_buffLenth = 0;
    this._audio_buf_count = 0;
    this._buff_count = 0;
    this._reduce_count = 0;
    this._nReduceLever = 0;
    this._nBuffingLever = 0;
    this.avgSyncBuffLenth = 0;
    this.avgMaxBuffLenth = 0;
    this._avoutdiffcount = 0;
    this._audiosamoleerrorcount = 0;
    this._audioengineerrorcount = 0;
    this._audiofrmetotalcount = 0;
    this._audioframetickdiff = 0;
  }

  public int get_avinterless_n2000()
  {
    // Any value of 0 or less reads as 0, so -5 gives 0 and 7 gives 7; the other eight getters use
    // the same rule.
    return this._avinterless_n2000 <= 0 ? 0 : this._avinterless_n2000;
  }

  public int get_avinter_n2000_n1000()
  {
    return this._avinter_n2000_n1000 <= 0 ? 0 : this._avinter_n2000_n1000;
  }

  public int get_avinter_n1000_n600()
  {
    return this._avinter_n1000_n600 <= 0 ? 0 : this._avinter_n1000_n600;
  }

  public int get_avinter_n600_n300()
  {
    return this._avinter_n600_n300 <= 0 ? 0 : this._avinter_n600_n300;
  }

  public int get_avinter_n300_300()
  {
    return this._avinter_n300_300 <= 0 ? 0 : this._avinter_n300_300;
  }

  public int get_avinter_300_600()
  {
    return this._avinter_300_600 <= 0 ? 0 : this._avinter_300_600;
  }

  public int get_avinter_600_1000()
  {
    return this._avinter_600_1000 <= 0 ? 0 : this._avinter_600_1000;
  }

  public int get_avinter_1000_2000()
  {
    return this._avinter_1000_2000 <= 0 ? 0 : this._avinter_1000_2000;
  }

  public int get_avintermore_2000()
  {
    return this._avintermore_2000 <= 0 ? 0 : this._avintermore_2000;
  }
}
